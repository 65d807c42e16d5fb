/*
 * Gives scan-list fragments their host's RFID and barcode readers, the reader setup tasks and a
 * sound player keyed by id.
 */
package com.welnodor.ui.scan;

import com.rscja.deviceapi.RFIDWithUHF;
import com.zebra.adc.decoder.Barcode2DWithSoft;

/**
 * 扫描列表所在的界面：持有 RFID 与二维码扫描设备并播放提示音（ScanCardDetailActivity、SweepCardDetailActivity）。
 */
public interface ScanDeviceHost {
	RFIDWithUHF reader();

	Barcode2DWithSoft barcodeReader();

	void InitRFIDTask();

	void InitBarCodeTask();

	void playSound(int id);
}
