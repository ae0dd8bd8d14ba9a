/*
 * Loads four sound files into memory once and plays them on request. Each Audio reads its whole
 * file into a byte array and opens a new clip from those bytes on every play. playSound checks the
 * enabled flag and hands off to Audio.play under the player's lock.
 */
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

class SoundPlayer {

	private class Audio {

		private AudioInputStream audioInputStream;
		private AudioFormat af;
		private byte[] audio;
		private int size;
		Clip[] clip;
		private DataLine.Info info;
		private int playNr = 0;

		public Audio(String filename) {
			// With four clip slots, up to four plays of one sound can overlap; a fifth play closes
			// and reuses the oldest slot.
			clip = new Clip[4];
			try {
				audioInputStream = AudioSystem
						.getAudioInputStream(new File(filename));
				af = audioInputStream.getFormat();
				// The byte count is frame size times frame length, e.g. 4-byte frames and 22050
				// frames give 88200 bytes.
				size = (int) (af.getFrameSize() * audioInputStream
						.getFrameLength());
				audio = new byte[size];
				info = new DataLine.Info(Clip.class, af, size);
				audioInputStream.read(audio, 0, size);
				audioInputStream.close();
			} catch (Exception e) {
				// A sound that can't be loaded is reported; its plays then fail inside play.
				System.out.println("SoundPlayer: " + filename + ": " + e.getMessage());
			}
		}

		public void play() {
			try {
				if (clip[playNr] != null)
					clip[playNr].close();
				// playNr only advances after start succeeds, so a failed play leaves the same slot
				// to be used next time.
				clip[playNr] = (Clip) AudioSystem.getLine(info);
				clip[playNr].open(af, audio, 0, size);
				clip[playNr].start();
				playNr = (playNr + 1) % 4;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	Audio appleSound, turnSound, levelDoneSound, dieSound;

	boolean play;

	public SoundPlayer(boolean play) {
		this.play = play;
		try {
			appleSound = new Audio("res/sounds/apple.wav");
			turnSound = new Audio("res/sounds/turn.wav");
			levelDoneSound = new Audio("res/sounds/levelDone.wav");
			dieSound = new Audio("res/sounds/die.wav");
		} 
		catch (Exception e) {
			System.out.println("SoundPlayer: " + e.getMessage());
		}
	}

	/**
	 * Synchronized so concurrent callers don't race on an Audio's slot index and clips.
	 */
	public synchronized void playSound(Audio audio) {
		if (!play)
			return;
		try {
			audio.play();
		} catch (Exception e) {
			System.out.println("SoundPlayer: " + e.getMessage());
		}
	}
}
