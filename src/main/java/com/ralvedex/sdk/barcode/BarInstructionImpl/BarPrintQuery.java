/*
 * Holder of one printer status snapshot: package-private int fields filled by the status query
 * code, with init() zeroing all 24 of them so that a flag a language cannot read stays 0.
 */
package com.ralvedex.sdk.barcode.BarInstructionImpl;

/**
 * Printer status fields as the status queries parse them (the ZPL ~HS reply layout, two lines
 * of 12 and 11 fields); the other languages set the flags they can read. A flag is 1 when set.
 */
class BarPrintQuery {
	/* ~HS line 1 */
	int InterfaceSettings;
	int PaperOutFlag;
	int PauseFlag;
	int LabelLength;
	int NumberOfFormats;
	int BufferFull;
	int ComDiagnosticModeFlag;
	int PartialFormatFlag;
	int Unused;
	int CorruptRAMFlag;
	int UnderTemperatureRange;
	int OverTemperatureRange;
	/* ~HS line 2 */
	int FunctionSetting;
	int Unused1;
	int PrintHeadPutUp;
	int RibbonFlag;
	int PrintModeFlag;
	int PrintMode;
	int PrintWidth;
	int LabelWaitFlag;
	int AvailableLabelLength;
	int PrintWhilePrinting;
	int NumOfRAMImage;
	/* BPLA status byte 1, bit 2 */
	int CutterError;

	/** Clears every field. */
	void init() {
		InterfaceSettings = 0;
		PaperOutFlag = 0;
		PauseFlag = 0;
		LabelLength = 0;
		NumberOfFormats = 0;
		BufferFull = 0;
		ComDiagnosticModeFlag = 0;
		PartialFormatFlag = 0;
		Unused = 0;
		CorruptRAMFlag = 0;
		UnderTemperatureRange = 0;
		OverTemperatureRange = 0;
		FunctionSetting = 0;
		Unused1 = 0;
		PrintHeadPutUp = 0;
		RibbonFlag = 0;
		PrintModeFlag = 0;
		PrintMode = 0;
		PrintWidth = 0;
		LabelWaitFlag = 0;
		AvailableLabelLength = 0;
		PrintWhilePrinting = 0;
		NumOfRAMImage = 0;
		// CutterError sits outside the two ~HS lines and must be reset here too, or a cutter fault
		// from an earlier reading would remain set.
		CutterError = 0;
	}
}
