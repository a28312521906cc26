/*
 * Runnable that opens GameMIDlet.upsellUrl through the owner's host, printing any exception
 * instead of throwing it.
 */
package unnamed;

import main.GameMIDlet;

public class Starter implements Runnable {
	public final MenuScreen owner;

	public Starter(MenuScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try
		{
			this.owner.host.openUrl(GameMIDlet.upsellUrl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
