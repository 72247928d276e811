/*
 * Writes a jad that allows two trial starts and starts the MIDlet three times in the same
 * emulator. It checks that the third start shows a form with the configured message instead of the
 * game, and that Exit on that form ends the MIDlet.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * 发行商的试玩次数（DigitalRed-Define-2）
 */
public class TrialTest
{
	@Test
	public void startsCountDownThenTheTimeOutFormExits() throws Exception
	{
		File jad = File.createTempFile("trial", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Skee, , GameAppBase\nMIDlet-Name: Skee\nMIDlet-Version: 1.0.0\n"
				+ "DigitalRed-Define-2: 2\nDigitalRed-Define-3: Trial over\n");
		w.close();

		Phone.start(jad.getPath());
		assertNotNull(Phone.view);
		Phone.restart();
		assertNotNull(Phone.view);
		Phone.restart();
		// On the third start the trial count is used up, so no game view is made.
		assertNull(Phone.view);

		Form form = (Form) Phone.display().getCurrent();
		assertEquals("Trial over", ((StringItem) form.get(0)).getText());
		Phone.display().commandAction(new Command("Exit", Command.EXIT, 1), form);
		assertNull(MIDletBridge.getMIDletContext(Phone.app));
	}
}
