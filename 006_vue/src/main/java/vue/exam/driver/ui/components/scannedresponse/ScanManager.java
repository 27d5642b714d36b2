/*
 * Finds a scanner among the devices a device manager reports and runs a blocking scan, turning the
 * asynchronous transfer callbacks into a returned file or a thrown exception. scan clears the
 * shared result fields, starts the transfer and waits on a latch. transferDone or transferFailed
 * stores the file or error and then counts the latch down. Each device list change reruns
 * discovery and sends AVAILABLE or UNAVAILABLE to the registered ScanStatusListeners.
 */
package vue.exam.driver.ui.components.scannedresponse;

import eu.gnome.morena.Device;
import eu.gnome.morena.DeviceListChangeListener;
import eu.gnome.morena.Manager;
import eu.gnome.morena.Scanner;
import eu.gnome.morena.TransferDoneListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.state.Event;

public final class ScanManager implements TransferDoneListener, DeviceListChangeListener
{
	private static final Category log = Logger.getLogger(ScanManager.class);
	/**
	 * These three fields are cleared by scan before each transfer and filled by the callbacks. A
	 * new latch replaces the old one for every scan.
	 */
	private File scannedFile;
	private CountDownLatch transferLatch;
	private Exception transferError;
	private Manager manager;
	/**
	 * Holds the scanner from the last discovery. It is null until one is found and is reset to
	 * null when discovery sees no devices.
	 */
	private Scanner scanner;

	private final List<ScanStatusListener> listeners
		= new ArrayList<ScanStatusListener>();

	/**
	 * Log and error messages that the class reads by index. Each entry is passed through decode
	 * once, at class load.
	 */
	private static final String[] lookupStrings = new String[] {
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern(),
			decode("").intern()
	};

	/**
	 * Initializes the manager.
	 * 
	 * @param devicesManager
	 *            The devices manager to use
	 */
	public ScanManager(final Manager devicesManager)
	{
		this.manager = devicesManager;
		// Registering before the first discovery means later device list changes also refresh the
		// cached scanner.
		devicesManager.addDeviceListChangeListener(this);
		discoverScanner();
	}

	public void addListener(ScanStatusListener l)
	{
		synchronized(listeners)
		{
			listeners.add(l);
		}
	}

	/**
	 * Sets the mode, the resolution and a frame whose first two arguments are zero and whose size
	 * comes from the paper size at the given dpi. It then starts a transfer that reports back to
	 * this object's callbacks.
	 */
	private void startScan(final Scanner scanner, final int dpi,
			final PaperSize size) throws Exception
	{
		final int scanSourceIndex = 0;
		scanner.setMode(16);
		scanner.setResolution(dpi);
		scanner.setFrame(0, scanSourceIndex,
				size.getWidthInPixels(dpi),
				size.getHeightInPixels(dpi));

		scanner.startTransfer(false, this);
	}

	/**
	 * Retrieves the scanner.
	 * 
	 * @return The selected scanner
	 */
	@Nullable
	public Scanner getScanner()
	{
		// Falls back to a fresh discovery, which can still return null.
		if (scanner != null)
		{
			return scanner;
		}
		else
		{
			return discoverScanner();
		}
	}

	/**
	 * Picks the first scanner whose name contains lookupStrings[2], then lookupStrings[1], and
	 * otherwise any scanner, because an empty target matches every name. The result is stored in
	 * scanner as well as returned.
	 */
	private Scanner discoverScanner()
	{
		final int loopFlag = ImageLabel.loopFlag;
		List<? extends Device> li = null;
		try
		{
			li = manager.listDevices();
		}
		catch (IllegalMonitorStateException ex)
		{
			//Do nothing.
		}

		if (li == null || li.isEmpty())
		{
			scanner = null;
			log.info(lookupStrings[3]);
			return null;
		}

		scanner = findScanner(li, lookupStrings[2]);
		if (scanner == null)
		{
			scanner = findScanner(li, lookupStrings[1]);
		}

		if (scanner == null)
		{
			scanner = findScanner(li, "");
		}

		if (scanner != null)
		{
			final String name = scanner.toString();
			if (name != null)
			{
				log.info(lookupStrings[0]
						+ name);
				if (loopFlag != 0)
				{
					log.info(lookupStrings[4]);
				}
			}
			else
			{
				log.info(lookupStrings[4]);
			}
			if (loopFlag != 0)
			{
				log.info(lookupStrings[3]);
			}
		}
		else
		{
			log.info(lookupStrings[3]);
		}
		return scanner;
	}

	/**
	 * Matches a case-insensitive substring of each device's toString, skipping non-scanners and
	 * null names. When ImageLabel.loopFlag is nonzero, only the first device is examined.
	 */
	private Scanner findScanner(final List<? extends Device> devices,
			final String target)
	{
		final int loopFlag = ImageLabel.loopFlag;
		for (final Device d : devices)
		{
			if (d instanceof Scanner)
			{
				final String name = d.toString();
				if (name != null)
				{
					if (target.length() == 0
							|| name.toLowerCase().contains(target.toLowerCase()))
					{
						return (Scanner)d;
					}
				}
			}
			if (loopFlag != 0)
			{
				break;
			}
		}

		return null;
	}

	/**
	 * Determine if we have a valid scanner to work with.
	 * 
	 * @return {@code true} if we have a working scanner, {@code false} otherwise
	 */
	public boolean hasScanner()
	{
		return getScanner() != null;
	}

	@Override
	public void listChanged()
	{
		final int loopFlag = ImageLabel.loopFlag;
		discoverScanner();
		// Sends UNAVAILABLE when discovery left no scanner, otherwise AVAILABLE.
		for (ScanStatusListener l : listeners)
		{
			if (scanner == null)
			{
				l.statusChanged(ScannerStatus.UNAVAILABLE);
				if (loopFlag != 0)
				{
					l.statusChanged(ScannerStatus.AVAILABLE);
				}
			}
			else
			{
				l.statusChanged(ScannerStatus.AVAILABLE);
			}
			if (loopFlag != 0)
			{
				break;
			}
		}
	}

	public void removeListener(ScanStatusListener l)
	{
		synchronized(listeners)
		{
			listeners.remove(l);
		}
	}

	/**
	 * Blocks the calling thread until a callback arrives or 150 seconds pass.
	 */
	@Nullable
	public File scan(final int dpi, final PaperSize size) throws Exception
	{
		final int loopFlag = ImageLabel.loopFlag;
		final Scanner scanner = getScanner();
		if (scanner == null)
		{
			throw new Exception(lookupStrings[11]);
		}

		// Clearing old results and arming a fresh single-count latch first keeps a file or error
		// from an earlier scan from being returned.
		scannedFile = null;
		transferLatch = new CountDownLatch(1);
		transferError = null;

		try
		{
			startScan(scanner, dpi, size);
		}
		catch (Exception ex)
		{
			throw new Exception(ex);
		}

		// A timeout with no stored error throws. A stored error is rethrown as it is, even if it
		// arrived after the timeout. Otherwise the file set by transferDone is returned.
		boolean transferDone = transferLatch.await(150L, TimeUnit.SECONDS);
		if (!transferDone && transferError == null)
		{
			log.error(lookupStrings[13]);
			throw new Exception(lookupStrings[12]);
		}
		else if (transferError != null)
		{
			throw transferError;
		}
		else
		{
			final File result = scannedFile;
			// When Event.controlFlag is nonzero, ImageLabel.loopFlag becomes one more than the
			// value read on entry.
			if (Event.controlFlag != 0)
			{
				ImageLabel.loopFlag = loopFlag + 1;
			}
			return result;
		}
	}

	/**
	 * Closes the manager and records and logs the file. A null file becomes the stored error. A
	 * failure to resolve the canonical path only logs a warning, unless ImageLabel.loopFlag is
	 * nonzero.
	 */
	@Override
	public void transferDone(File scannedFile)
	{
		manager.close();

		if (scannedFile != null)
		{
			this.scannedFile = scannedFile;
			try
			{
				String pathToFile = scannedFile.getCanonicalPath();
				log.info(String.format(
						lookupStrings[5], pathToFile));
			} catch (IOException ex)
			{
				log.warn(String.format(
						lookupStrings[7], scannedFile.getName()),
						ex);
				if(ImageLabel.loopFlag!=0){
					transferError = new Exception(lookupStrings[6]);
				}
			}
		}else{
			transferError = new Exception(lookupStrings[6]);
		}

		// Counting down last means scan reads fully set fields after it wakes.
		transferLatch.countDown();
	}

	/**
	 * Stores an error whose cause message is the severity number. The severity becomes 256 when
	 * the description contains lookupStrings[8].
	 */
	@Override
	public void transferFailed(int severity, String description)
	{
		manager.close();
		
		if (description.contains(lookupStrings[8]))
		{
			severity = 256;
		}

		log.error(lookupStrings[9] + description);
		transferError = new Exception(lookupStrings[10]
				+ description, new Exception(Integer.toString(severity)));

		transferLatch.countDown();
	}
	
	/**
	 * XORs each char with a key that cycles through five values by index. For example, index 7
	 * gives 7 % 5 = 2, which selects key 113.
	 */
	private static String decode(final String encoded)
	{
		final char[] codes = encoded.toCharArray();
		for (int i = 0; i < codes.length; i++)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 52;
					break;
			}
			codes[i]=(char) (codes[i] ^ key);
		}
		return new String(codes);
	}
}
