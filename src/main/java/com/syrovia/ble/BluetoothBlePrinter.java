/*
 * Drives a Bluetooth LE printer link as a state machine that moves through connecting, service
 * discovery, notification setup and MTU negotiation to idle, with RSSI polling and chunked writes
 * as later states. GATT callbacks arrive on a GattCallback and are wrapped in small task objects
 * handed to execute; a callback task checks the gatt again before it turns the event into a
 * state-machine message, with the status or value as arg or obj. onStateMessage routes each
 * message by the current state, either inline or to a per-phase handler. Each phase arms a timer,
 * so a stalled step ends in STATE_DISCONNECTED or, for MTU requests and writes, STATE_IDLE. The
 * gatt, device and dataChannel fields are written under this object's lock, and clearing gatt is
 * what causes late callbacks from a closed connection to be dropped.
 */
package com.syrovia.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syrovia.common.AppUtils;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.HexUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StateMachine;
import com.syrovia.common.StringUtils;
import com.syrovia.data.PrinterData;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.view.MainHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BluetoothBlePrinter extends StateMachine {
	public static final Logger LOG = Logger.getLogger("Printer.BluetoothBLE");

	// States of the connection state machine
	static final int STATE_DISCONNECTED = 0x01000000;
	/**
	 * Each sub-state's value extends the hex digits of the state above it, e.g. STATE_IDLE
	 * 0x20100100 under STATE_READY 0x20100000 under STATE_CONNECTED 0x20000000.
	 */
	private static final int STATE_CONNECTING = 0x10000000;
	private static final int STATE_GATT_CONNECTING = 0x10100000;
	private static final int STATE_DISCOVERING_SERVICES = 0x10200000;
	private static final int STATE_ENABLING_NOTIFICATIONS = 0x10300000;
	private static final int STATE_REQUESTING_MTU = 0x10400000;
	private static final int STATE_CONNECTED = 0x20000000;
	private static final int STATE_READY = 0x20100000;
	private static final int STATE_IDLE = 0x20100100;
	private static final int STATE_READING_RSSI = 0x20100400;
	private static final int STATE_WRITING = 0x20200000;
	private static final int STATE_WRITE_CHUNK = 0x20200100;
	private static final int STATE_WAIT_WRITE = 0x20200200;

	// Messages delivered by the state machine itself
	private static final int MSG_ENTER = 0x7F0000F1;
	private static final int MSG_EXIT = 0x7F0000F2;
	private static final int MSG_TIMER = 0x7F0000F3;
	private static final int MSG_STEP_TIMER = 0x7F0000F4;
	private static final int MSG_TIMEOUT = 0x7F0000F6;

	// Messages from the GATT callback and from the public methods
	static final int MSG_CONNECTION_STATE = 1;
	static final int MSG_SERVICES_DISCOVERED = 2;
	static final int MSG_DESCRIPTOR_WRITE = 3;
	static final int MSG_MTU_CHANGED = 4;
	static final int MSG_RSSI_READ = 5;
	static final int MSG_CHARACTERISTIC_WRITE = 257;
	static final int MSG_DATA_RECEIVED = 258;
	private static final int MSG_WRITE = 513;
	private static final int MSG_ENABLE_RSSI = 514;

	/**
	 * UUID of the standard Client Characteristic Configuration descriptor, which
	 * handleDescriptorMessage writes first for each characteristic.
	 */
	private static UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

	/**
	 * MTU sizes tried in order from largest to smallest; handleMtuMessage indexes this array with
	 * counter.
	 */
	private static int[] MTU_STEPS = {153, 63, 23};

	protected final Context context;
	protected BluetoothDevice device;
	protected BluetoothGatt gatt;
	/**
	 * Upper bound on the bytes sent per chunk; ConnectResultTask sets it back to 20 on every new
	 * connection.
	 */
	protected int mtuSize = 20;

	/**
	 * The characteristic that writes go to, as chosen by selectCharacteristics.
	 */
	private BluetoothGattCharacteristic notifyCharacteristic;
	/**
	 * Characteristics whose descriptors are queued for writing in STATE_ENABLING_NOTIFICATIONS.
	 */
	private List<BluetoothGattCharacteristic> notifyCharacteristics;
	private List<BluetoothGattDescriptor> pendingDescriptors;

	/**
	 * The write in progress: its buffer, the offset of the next chunk and the bytes still to send.
	 */
	private byte[] writeBuffer;
	private int writeOffset;
	private int writeRemaining;

	/**
	 * A single write waiting behind the current one; handleWriteMessage moves it into the write
	 * fields when the current write is done.
	 */
	private byte[] pendingBuffer;
	private int pendingOffset;
	private int pendingLength;

	/**
	 * Non-null only while STATE_CONNECTED's handler holds a data channel, which isConnected relies
	 * on.
	 */
	private DataChannel dataChannel;
	private DataChannel.DataListener dataListener;

	public BluetoothBlePrinter(Context context) {
		super("DzPrinter.BluetoothBLE");
		// A null context falls back to the application context from AppUtils.
		this.context = context != null ? context : AppUtils.getContext();
		setState(STATE_DISCONNECTED);
	}

	/**
	 * Each callback ignores events from any gatt other than the printer's current one and passes
	 * the rest to execute as a task; that task checks again when it runs, because disconnect may
	 * have cleared gatt in between.
	 */
	public class GattCallback extends BluetoothGattCallback {
		// Owning printer, used by the tasks posted from this callback
		final BluetoothBlePrinter printer = BluetoothBlePrinter.this;

		protected GattCallback() {
		}

		@Override
		public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			if (isCurrentGatt(gatt)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("MyBluetoothGattCallback.onConnectionStateChange(" + gatt.getDevice() + ", " + status + ", " + newState + ")");
				}
				execute(new ConnectionStateTask(this, gatt, status, newState));
			}
		}

		@Override
		public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			if (isCurrentGatt(gatt)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("MyBluetoothGattCallback.onServicesDiscovered(" + gatt.getDevice() + ", " + status + ")");
				}
				execute(new ServicesDiscoveredTask(this, gatt, status));
			}
		}

		@Override
		public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
			if (isCurrentGatt(gatt)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("MyBluetoothGattCallback.onDescriptorWrite(" + gatt.getDevice() + ", " + status + ")");
				}
				execute(new DescriptorWriteTask(this, gatt, status));
			}
		}

		@Override
		public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			super.onMtuChanged(gatt, mtu, status);
			if (isCurrentGatt(gatt)) {
				execute(new MtuChangedTask(this, gatt, status, mtu));
			}
		}

		@Override
		public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
			if (isCurrentGatt(gatt)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("MyBluetoothGattCallback.onReadRemoteRssi(" + gatt.getDevice() + ", " + rssi + ", " + status + ")");
				}
				execute(new RssiReadTask(this, gatt, status, rssi));
			}
		}

		@Override
		public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			if (isCurrentGatt(gatt)) {
				if (LOG.isTraceEnabled()) {
					LOG.trace("MyBluetoothGattCallback.onCharacteristicWrite(" + gatt.getDevice() + ", " + status + ")");
				}
				execute(new CharacteristicWriteTask(this, gatt, status));
			}
		}

		@Override
		public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			if (isCurrentGatt(gatt)) {
				// Null or empty values are not forwarded.
				byte[] buffer = characteristic.getValue();
				if (buffer != null && buffer.length > 0) {
					if (LOG.isTraceEnabled()) {
						LOG.trace("MyBluetoothGattCallback.onCharacteristicChanged(" + gatt.getDevice() + ", " + buffer.length + ")");
					}
					execute(new CharacteristicChangedTask(this, gatt, buffer));
				}
			}
		}
	}

	protected abstract void onPrinterStateChanged(BluetoothDevice device, IDzPrinter.PrinterState state);

	protected abstract void onDataReceived(PrinterData data);

	protected abstract void onWriteResult(boolean success);

	protected abstract void onTextReceived(String text);

	protected abstract void onRssiChanged(int rssi);

	/**
	 * Entering creates a PrinterDataBridge as dataChannel and passes it any listener set earlier,
	 * which is what makes isConnected true; exit clears the channel again. Incoming bytes go to
	 * dataChannel.feed.
	 */
	private int handleConnectedMessage(int what, Object obj) {
		int result = 0;

		switch (what) {
		case MSG_DATA_RECEIVED:
			dataChannel.feed((byte[]) obj);
			return 1;

		case MSG_ENTER:
			synchronized (this) {
				dataChannel = new PrinterDataBridge(this);
				if (dataListener != null) {
					dataChannel.setListener(dataListener);
				}
			}

			onPrinterStateChanged(device, IDzPrinter.PrinterState.Connected);
			break;

		case MSG_EXIT:
			synchronized (this) {
				dataChannel = null;
			}
			break;
		}

		return result;
	}

	/**
	 * Compares by identity, so once disconnect sets gatt to null every callback from the old
	 * connection fails this check.
	 */
	protected final boolean isCurrentGatt(BluetoothGatt gatt) {
		synchronized (this) {
			return gatt == this.gatt;
		}
	}

	@Override
	public final int onStateMessage(int state, int what, int arg, Object obj) {
		switch (state) {
		case STATE_DISCONNECTED:
			switch (what) {
			case MSG_ENTER:
				// Entering this state closes any open gatt. When CloseNotifyTask sets this state
				// again, gatt is already null, so disconnect does nothing and no loop arises.
				disconnect();
				break;

			default:
				break;
			}
			break;

		case STATE_CONNECTING:
			switch (what) {
			case MSG_ENTER:
				onPrinterStateChanged(device, IDzPrinter.PrinterState.Connecting);
				// The attempt gets a timeout of 10000 before it falls back to STATE_DISCONNECTED.
				startTimeout(10000);
				break;

			case MSG_EXIT:
				stopTimeout();
				break;

			case MSG_TIMEOUT:
				setState(STATE_DISCONNECTED);
				return 1;

			default:
				break;
			}
			break;

		case STATE_GATT_CONNECTING:
			return handleConnectionMessage(what, arg);

		case STATE_DISCOVERING_SERVICES:
			return handleServicesMessage(what, arg);

		case STATE_ENABLING_NOTIFICATIONS:
			return handleDescriptorMessage(what);

		case STATE_REQUESTING_MTU:
			return handleMtuMessage(what, arg);

		case STATE_CONNECTED:
			return handleConnectedMessage(what, obj);

		case STATE_READY:
			switch (what) {
			case MSG_WRITE:
				setState(STATE_WRITE_CHUNK);
				return 1;

			case MSG_ENABLE_RSSI:
				// Only a nonzero arg starts polling here; turning polling off is handled in
				// handleRssiMessage.
				if (arg != 0) {
					setState(STATE_READING_RSSI);
				}
				return 1;

			default:
				break;
			}
			break;

		case STATE_READING_RSSI:
			return handleRssiMessage(what, arg, obj);

		case STATE_WRITING:
			switch (what) {
			case MSG_CHARACTERISTIC_WRITE:
				// Any failed write acknowledgement ends the whole write as failed.
				if (writeBuffer != null && arg != BluetoothGatt.GATT_SUCCESS) {
					onWriteFinished(false);
				}
				return 1;

			case MSG_ENTER:
				if (LOG.isDebugEnabled()) {
					LOG.debug("mBluetoothGatt.writeCharacteristic() start " + writeRemaining
							+ (writeRemaining < 2 ? "" : (", command " + HexUtils.toHexString(writeBuffer[writeOffset + 1], false))));
				}
				// The whole write gets 3 per byte plus 3000, e.g. 1000 bytes give 6000, before
				// MSG_TIMEOUT fails it.
				startTimeout(writeRemaining * 3 + 3000);
				break;

			case MSG_EXIT:
				if (LOG.isDebugEnabled()) {
					LOG.debug("mBluetoothGatt.writeCharacteristic() finished.");
				}

				// Leaving the write clears both the current and the queued buffer, so a pending
				// write does not survive a failure.
				pendingBuffer = writeBuffer = null;
				stopTimeout();
				break;

			case MSG_TIMEOUT:
				onWriteFinished(false);
				return 1;

			default:
				break;
			}
			break;

		case STATE_WRITE_CHUNK:
			return handleWriteMessage(what);

		case STATE_WAIT_WRITE:
			switch (what) {
			case MSG_CHARACTERISTIC_WRITE:
				if (writeBuffer != null && arg == BluetoothGatt.GATT_SUCCESS) {
					// An acknowledged chunk cuts the wait to 2 when the MTU exceeds 20, else 4,
					// before the next chunk goes out.
					startTimer(mtuSize > 20 ? 2 : 4);
				}
				break;

			case MSG_ENTER:
				// Without an acknowledgement, the next chunk still goes after mtuSize * 3 + 2000,
				// which is 2060 at the default of 20.
				startTimer(mtuSize * 3 + 2000);
				break;

			case MSG_EXIT:
				stopTimer();
				break;

			case MSG_TIMER:
				setState(STATE_WRITE_CHUNK);
				return 1;

			default:
				break;
			}
			break;
		}

		return 0;
	}

	private boolean isConnected() {
		synchronized (this) {
			return dataChannel != null;
		}
	}

	/**
	 * Requires a non-empty address and available Bluetooth. Any earlier gatt is closed first, and
	 * the state moves to STATE_GATT_CONNECTING before ConnectTask is posted to the main handler.
	 * Returns false if the device lookup throws.
	 */
	public final boolean connect(String address) {
		if (!TextUtils.isEmpty(address) && AppUtils.isBluetoothAvailable()) {
			reset();
			disconnect();
			try {
				BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
				if (device != null) {
					setState(STATE_GATT_CONNECTING);
					MainHandler.get().post(new ConnectTask(this, device));
					return true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public final void disconnect() {
		// Does nothing when there is no gatt. The fields are cleared under the lock so
		// isCurrentGatt rejects later callbacks, and the close itself runs on the main handler in
		// CloseGattTask, which then reports Disconnected.
		if (gatt != null) {
			BluetoothDevice device = this.device;
			BluetoothGatt gatt = this.gatt;
			synchronized (this) {
				this.device = null;
				this.gatt = null;
				notifyCharacteristic = null;
				notifyCharacteristics = null;
			}
			MainHandler.get().post(new CloseGattTask(this, gatt, device));
		}
	}

	public final boolean setRssiEnabled(boolean enable) {
		// Returns false when not connected or when the state machine does not consume
		// MSG_ENABLE_RSSI.
		return isConnected() && sendMessage(MSG_ENABLE_RSSI, !enable ? 0 : 1, null) != 0;
	}

	/**
	 * Picks the characteristic for writes and the characteristics whose notifications get enabled,
	 * and returns true only if that second list is non-empty.
	 */
	private boolean selectCharacteristics(List<BluetoothGattService> services) {
		if (services == null || services.size() <= 0) {
			return false;
		}

		if (gatt != null) {
			List<BluetoothGattCharacteristic> chs;

			for (BluetoothGattService s : services) {
				// First pass: take the first characteristic that can both notify and write without
				// response, as soon as notifications on it can be enabled.
				if (notifyCharacteristic != null) {
					break;
				}

				chs = filterCharacteristics(s);
				if (chs == null) {
					continue;
				}

				for (BluetoothGattCharacteristic c : chs) {
					if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
						try {
							if (gatt.setCharacteristicNotification(c, true)) {
								notifyCharacteristic = c;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Second pass, reached only if the first pass found nothing: within one service, the
			// first write-without-response characteristic is taken once any notifying
			// characteristic in that same service has notifications enabled.
			for (BluetoothGattService s : services) {
				if (notifyCharacteristic != null) {
					break;
				}

				chs = filterCharacteristics(s);
				if (chs == null) {
					continue;
				}

				BluetoothGattCharacteristic ch = null;
				for (BluetoothGattCharacteristic c : chs) {
					if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
						ch = (c);
						break;
					}
				}
				if (ch == null) {
					continue;
				}

				for (BluetoothGattCharacteristic c : chs) {
					if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						try {
							if (gatt.setCharacteristicNotification(c, true)) {
								notifyCharacteristic = ch;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Every other notifying characteristic in the accepted services is added as well, so
			// their descriptors are written later too.
			if (notifyCharacteristic != null) {
				notifyCharacteristics = new ArrayList<BluetoothGattCharacteristic>();

				if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					notifyCharacteristics.add(notifyCharacteristic);
				}

				for (BluetoothGattService s : services) {
					chs = filterCharacteristics(s);
					if (chs == null) {
						continue;
					}

					for (BluetoothGattCharacteristic c : chs) {
						if (c != notifyCharacteristic && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
							notifyCharacteristics.add(c);
						}
					}
				}

				return !notifyCharacteristics.isEmpty();
			}
		}

		return false;
	}

	/**
	 * Returns the service's characteristics, or null when the service is skipped or has no
	 * characteristics.
	 */
	private static List<BluetoothGattCharacteristic> filterCharacteristics(BluetoothGattService service) {
		String uuid = StringUtils.toUpperCase(service.getUuid().toString());
		// Services on the Bluetooth base UUID, such as 00001800-0000-1000-8000-00805F9B34FB, are
		// skipped.
		if (uuid.startsWith("0000") && uuid.endsWith("-0000-1000-8000-00805F9B34FB")) {
			return null;
		}

		// Compares characters 4 to 8 of the upper-cased UUID, so any UUID whose first group ends
		// in FFC0 is skipped, whatever its suffix.
		if ("FFC0".equals(StringUtils.substring(uuid, 4, 8))) {
			return null;
		}

		if (uuid.length() <= 4) {
			if (uuid.compareTo("1800") >= 0 && uuid.compareTo("2AFF") <= 0) {
				return null;
			}

			if ("FFC0".equals(uuid)) {
				return null;
			}
		}

		List<BluetoothGattCharacteristic> result = service.getCharacteristics();
		if (result == null || result.size() <= 0) {
			return null;
		}

		return result;
	}

	/**
	 * On the connected event, high connection priority is requested where API 21 allows it and
	 * service discovery starts; if discovery cannot start, the state drops to STATE_DISCONNECTED.
	 */
	private int handleConnectionMessage(int what, int arg) {
		switch (what) {
		case MSG_CONNECTION_STATE:
			if (arg == BluetoothProfile.STATE_CONNECTED) {
				if (Build.VERSION.SDK_INT >= 21) {
					try {
						gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				try {
					if (gatt.discoverServices()) {
						setState(STATE_DISCOVERING_SERVICES);
						return 1;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				setState(STATE_DISCONNECTED);
			}
			// Other connection states are consumed here, because ConnectionStateTask already calls
			// disconnect for a disconnect or a failed status.
			return 1;

		case MSG_ENTER:
			startTimer(10000);
			break;

		case MSG_EXIT:
			stopTimer();
			break;

		case MSG_TIMER:
			setState(STATE_DISCONNECTED);
			return 1;
		}
		return 0;
	}

	/**
	 * Success needs both a GATT_SUCCESS status and a usable set of characteristics; anything else,
	 * including an exception, disconnects.
	 */
	private int handleServicesMessage(int what, int arg) {
		switch (what) {
		case MSG_SERVICES_DISCOVERED:
			try {
				if (arg == BluetoothGatt.GATT_SUCCESS && selectCharacteristics(gatt.getServices())) {
					setState(STATE_ENABLING_NOTIFICATIONS);
					return 1;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			setState(STATE_DISCONNECTED);
			return 1;

		case MSG_ENTER:
			onPrinterStateChanged(device, IDzPrinter.PrinterState.Connected2);
			startTimer(10000);
			break;

		case MSG_EXIT:
			stopTimer();
			break;

		case MSG_TIMER:
			setState(STATE_DISCONNECTED);
			return 1;
		}
		return 0;
	}

	/**
	 * Writes the queued descriptors one at a time, each one after the previous write's callback or
	 * after a step timer.
	 */
	private int handleDescriptorMessage(int what) {
		switch (what) {
		case MSG_DESCRIPTOR_WRITE:
		case MSG_STEP_TIMER:
			if (pendingDescriptors != null && !pendingDescriptors.isEmpty()) {
				BluetoothGattDescriptor d = pendingDescriptors.get(0);
				pendingDescriptors.remove(0);

				try {
					// A request that goes out restarts the 3000 timer and waits for the descriptor
					// callback.
					if (d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && gatt.writeDescriptor(d)) {
						startTimer(3000);
						return 1;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// A descriptor that cannot be written is skipped, and the next one is tried after
				// a step timer of 10.
				startStepTimer(10);
			} else {
				// Once the queue is empty, MTU negotiation follows on API 21 and later; older
				// releases go straight to idle.
				setState(Build.VERSION.SDK_INT >= 21 ? STATE_REQUESTING_MTU : STATE_IDLE);
			}
			return 1;

		case MSG_ENTER:
			List<BluetoothGattDescriptor> others = new ArrayList<BluetoothGattDescriptor>();
			pendingDescriptors = new ArrayList<BluetoothGattDescriptor>();

			// Client configuration descriptors go first, all other descriptors after them
			for (BluetoothGattCharacteristic c : notifyCharacteristics) {
				List<BluetoothGattDescriptor> ds = c.getDescriptors();
				BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG_UUID);

				if (d == null) {
					others.addAll(ds);
				} else {
					pendingDescriptors.add(d);
					others.addAll(ds);
					// The configuration descriptor was already queued first, so it is taken out of
					// others to keep it from being written twice.
					others.remove(d);
				}
			}

			pendingDescriptors.addAll(others);

			// The 3000 timer disconnects unless descriptor progress keeps restarting it; the step
			// timer sends the first write.
			startTimer(3000);
			startStepTimer(10);
			break;

		case MSG_EXIT:
			pendingDescriptors = null;
			stopTimer();
			stopStepTimer();
			break;

		case MSG_TIMER:
			setState(STATE_DISCONNECTED);
			return 1;
		}
		return 0;
	}

	/**
	 * Tries the MTU_STEPS entries starting at counter and settles in STATE_IDLE on the first
	 * success, on a request that cannot be issued, or once every step has failed.
	 */
	private int handleMtuMessage(int what, int arg) {
		switch (what) {
		case MSG_MTU_CHANGED:
		case MSG_TIMER:
			// A failed status or a timeout moves on to the next smaller size: starting from
			// counter 0, 153, 63 and 23 each fail, counter reaches 3 and the state goes idle.
			if ((what != MSG_MTU_CHANGED || arg != BluetoothGatt.GATT_SUCCESS) && ++counter < MTU_STEPS.length) {
				startStepTimer(1);
			} else {
				setState(STATE_IDLE);
			}
			return 1;

		case MSG_ENTER:
			// Start with the largest MTU on API 23 and later, except on LeMobile devices
			counter = (Build.VERSION.SDK_INT >= 23 && !StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "LeMobile")) ? 0 : 1;
			// A counter of 1 skips 153 and begins at 63.
			startStepTimer(1);
			break;

		case MSG_EXIT:
			stopTimer();
			stopStepTimer();
			break;

		case MSG_STEP_TIMER:
			try {
				if (gatt.requestMtu(MTU_STEPS[counter])) {
					startTimer(3000);
					return 1;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			setState(STATE_IDLE);
			return 1;
		}
		return 0;
	}

	/**
	 * While enabled, a read starts soon after entry, each result schedules the next read with a
	 * 300 timer, and a read that cannot be issued is retried after 3000.
	 */
	private int handleRssiMessage(int what, int arg, Object obj) {
		switch (what) {
		case MSG_RSSI_READ:
			if (arg == BluetoothGatt.GATT_SUCCESS && obj instanceof Integer) {
				int rssi = (Integer) obj;
				// Only negative readings reach onRssiChanged; zero or positive values are dropped.
				if (rssi < 0) {
					onRssiChanged(rssi);
				}
			}

			startTimer(300);
			return 1;

		case MSG_ENABLE_RSSI:
			// Disabling returns to idle; a repeated enable while polling changes nothing.
			if (arg == 0) {
				setState(STATE_IDLE);
			}
			break;

		case MSG_ENTER:
			startTimer(10);
			break;

		case MSG_EXIT:
			stopTimer();
			break;

		case MSG_TIMER:
			try {
				if (gatt.readRemoteRssi()) {
					return 1;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			startTimer(3000);
			return 1;
		}
		return 0;
	}

	/**
	 * Sends the next chunk each time the timer fires, takes over the queued write when the current
	 * one is done, and finishes when neither remains.
	 */
	private int handleWriteMessage(int what) {
		switch (what) {
		case MSG_ENTER:
			startTimer(0);
			break;

		case MSG_EXIT:
			stopTimer();
			break;

		case MSG_TIMER:
			if (writeRemaining <= 0) {
				if (pendingBuffer == null) {
					onWriteFinished(true);
				} else {
					// The pending write becomes the current one, which frees the slot for one more
					// queued write.
					writeBuffer = pendingBuffer;
					writeOffset = pendingOffset;
					writeRemaining = pendingLength;
					pendingBuffer = null;
					if (LOG.isInfoEnabled()) {
						LOG.info("BluetoothBLE.write(" + writeRemaining + ") for pending data");
					}
					startTimer(1);
				}
				return 1;
			} else {
				try {
					// Chunks are at most mtuSize bytes: 50 bytes at mtuSize 20 go out as 20, 20
					// and 10, after which writeRemaining is 0.
					int count = Math.min(writeRemaining, mtuSize);
					byte[] writeData = null;
					int start = writeOffset, end = writeOffset + count;
					if (writeBuffer != null && start >= 0 && end >= 0 && start < end && start < writeBuffer.length) {
						if (end > writeBuffer.length) end = writeBuffer.length;
						writeData = new byte[end - start];
						ArrayUtils.copy(writeData, 0, writeBuffer, start, end);
					}

					if (LOG.isDebugEnabled()) {
						LOG.debug("mBluetoothGatt.writeCharacteristic() count = " + count);
					}

					notifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
					if (notifyCharacteristic.setValue(writeData) && gatt.writeCharacteristic(notifyCharacteristic)) {
						// Offset and remainder move on only after the write was accepted;
						// STATE_WAIT_WRITE then paces the next chunk.
						writeOffset += count;
						writeRemaining -= count;
						setState(STATE_WAIT_WRITE);
						return 1;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// A chunk that is rejected or throws fails the whole write.
				onWriteFinished(false);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Clears the current buffer, reports the result to the subclass and returns to STATE_IDLE.
	 */
	private void onWriteFinished(boolean success) {
		byte[] data = writeBuffer;
		writeBuffer = null;

		if (!success) {
			LOG.error("BluetoothBLE.writeFinished() failed.");
		} else {
			LOG.info("BluetoothBLE.writeFinished() success.");
		}

		onWriteResult(success);
		setState(STATE_IDLE);
	}

	/**
	 * At most two writes are held at once, one sending and one pending, so a third call returns
	 * false. The caller's array is kept as given until it is sent.
	 */
	public final boolean write(byte[] buffer, int off, int len) {
		if (buffer == null || len <= 0) {
			return false;
		}

		// The data is taken from the given offset of the buffer
		if (off < 0 || len > buffer.length - off) {
			// With a 10-byte buffer, off 4 and len 7 gives 7 > 6 and is rejected; comparing
			// against length minus off avoids the overflow that off + len could cause.
			return false;
		}

		if (isConnected()) {
			boolean submit = false;
			synchronized (this) {
				if (writeBuffer == null) {
					writeBuffer = buffer;
					writeOffset = off;
					writeRemaining = len;
					submit = true;
				} else if (pendingBuffer == null) {
					pendingBuffer = buffer;
					pendingOffset = off;
					pendingLength = len;
					if (LOG.isInfoEnabled()) {
						LOG.info("BluetoothBLE.write(" + len + ") is pending successfully");
					}
					return true;
				}
			}

			if (submit) {
				// STATE_READY is the state that handles MSG_WRITE; if the message is not consumed,
				// the slot is released so a later write can try again.
				if (sendMessage(MSG_WRITE, 0, null) != 0) {
					if (LOG.isInfoEnabled()) {
						LOG.info("BluetoothBLE.write(" + len + ") is submitted successfully");
					}
					return true;
				}

				synchronized (this) {
					writeBuffer = null;
				}
			}
		}

		return false;
	}

	/**
	 * The listener is stored so a channel created later picks it up, and it is passed to the
	 * current channel right away.
	 */
	public final void setDataListener(DataChannel.DataListener listener) {
		synchronized (this) {
			dataListener = listener;
			if (dataChannel != null) {
				dataChannel.setListener(listener);
			}
		}
	}
}
