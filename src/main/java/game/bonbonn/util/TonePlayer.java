package game.bonbonn.util;

import javax.microedition.media.Manager;

public class TonePlayer {

	private static final int VOLUME = 100;

	// Plays a tone through the MMAPI tone generator, which takes MIDI notes: note 69 is 440 Hz and
	// each octave up adds 12.
	public void play(int frequency, int duration){
		int note = (int) Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
		try {
			Manager.playTone(note, duration, VOLUME);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}
