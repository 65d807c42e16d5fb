/*
 * Groups six sets of label-printer instructions (config, control, edit, format, image and font,
 * query) behind one object. An instance is created only through the nested builder. The builder is
 * given a device connection first and then an instruction type. That type selects a per-language
 * command object bound to the connection, and the six slots are filled from its inner classes.
 * getBarPrinter checks that both steps happened and returns the builder's single instance.
 */
package com.ralvedex.sdk.barcode.BarInstructionImpl;

import com.ralvedex.sdk.barcode.IBarInstruction.ILabelConfig;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelControl;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelEdit;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelFormat;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelImageAndFont;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelQuery;
import com.ralvedex.sdk.barcode.enumeration.InstructionType;
import com.ralvedex.sdk.connect.IConnect.DeviceConnect;

public  class BarPrinter{
	
	
	/**
	 * Private, so the nested builder is the only way to create an instance.
	 */
	private BarPrinter(){}
	
	/**
	 * Each slot stays null until buildInstruction runs. It stays null if the type matches no case.
	 */
	private ILabelConfig mLabelConfig = null;
	private ILabelControl mLabelControl = null;
	private ILabelEdit mLabelEdit = null;
	private ILabelFormat mLabelFormat = null;
	private ILabelImageAndFont mLabelImageAndFont = null;
	private ILabelQuery mLabelQuery = null;
	
	public static class BarPrinterBuilder{
		private DeviceConnect mConnect;
		private InstructionType mInstruction = null;
		/**
		 * Created eagerly. Each getBarPrinter call returns this same object, and running
		 * buildInstruction again replaces all its slots.
		 */
		private BarPrinter mBarPrinter = new BarPrinter();

		/**
		 * Call this before buildInstruction, which passes the current connection to the command
		 * object. Setting it afterwards does not rebind instructions that are already built.
		 */
		public void buildDeviceConnenct(DeviceConnect connect){
			mConnect = connect;
		}
		public void buildInstruction(InstructionType mInstruction){
			this.mInstruction = mInstruction;
			
			ILabelConfig labelConfig = null;
			ILabelControl labelControl = null;
			ILabelEdit labelEdit = null;
			ILabelFormat labelFormat = null;
			ILabelImageAndFont labelImageAndFont = null;
			ILabelQuery labelQuery = null;
			// A null type makes the switch throw NullPointerException. A type with no case reaches
			// default and leaves all six locals null.
			switch (mInstruction) {
				case BPLZ:
					// All six instruction objects are inner instances of one command object, so
					// they share it and the connection it was built with.
					CommondMethedBPLZ commondMethedBPLZ = CommondMethedBPLZ.builder(mConnect);
					labelConfig = commondMethedBPLZ.new LabelConfigBPLZ();
					labelControl = commondMethedBPLZ.new LabelControlBPLZ();
					labelEdit = commondMethedBPLZ.new LabelEditBPLZ();
					labelFormat = commondMethedBPLZ.new LabelFormatBPLZ();
					labelImageAndFont = commondMethedBPLZ.new LabelImageAndFontBPLZ();
					labelQuery = commondMethedBPLZ.new LabelQueryBPLZ();
					break;
				case BPLE:
					CommondMethedBPLE commondMethedBPLE = CommondMethedBPLE.builder(mConnect);
					labelConfig = commondMethedBPLE.new LabelConfigBPLE();
					labelControl = commondMethedBPLE.new LabelControlBPLE();
					labelEdit = commondMethedBPLE.new LabelEditBPLE();
					labelFormat = commondMethedBPLE.new LabelFormatBPLE();
					labelImageAndFont = commondMethedBPLE.new LabelImageAndFontBPLE();
					labelQuery = commondMethedBPLE.new LabelQueryBPLE();
					break;
				case BPLT:
					CommondMethedBPLT commondMethedBPLT = CommondMethedBPLT.builder(mConnect);
					labelConfig = commondMethedBPLT.new LabelConfigBPLT();
					labelControl = commondMethedBPLT.new LabelControlBPLT();
					labelEdit = commondMethedBPLT.new LabelEditBPLT();
					labelFormat = commondMethedBPLT.new LabelFormatBPLT();
					labelImageAndFont = commondMethedBPLT.new LabelImageAndFontBPLT();
					labelQuery = commondMethedBPLT.new LabelQueryBPLT();
					break;
				case BPLC:
					CommondMethedBPLC commondMethedBPLC = CommondMethedBPLC.builder(mConnect);
					labelConfig = commondMethedBPLC.new LabelConfigBPLC();
					labelControl = commondMethedBPLC.new LabelContolBPLC();
					labelEdit = commondMethedBPLC.new LabelEditBPLC();
					labelFormat = commondMethedBPLC.new LabelFormatBPLC();
					labelImageAndFont = commondMethedBPLC.new LabelImageAndFontBPLC();
					labelQuery = commondMethedBPLC.new LabelQueryBPLC();
					break;
				case BPLA:
					CommandMethodBPLA commandMethodBPLA = CommandMethodBPLA.builder(mConnect);
					labelConfig = commandMethodBPLA.new LabelConfigBPLA();
					labelControl = commandMethodBPLA.new LabelControlBPLA();
					labelEdit = commandMethodBPLA.new LabelEditBPLA();
					labelFormat = commandMethodBPLA.new LabelFormatBPLA();
					labelImageAndFont = commandMethodBPLA.new LabelImageAndFontBPLA();
					labelQuery = commandMethodBPLA.new LabelQueryBPLA();
					
					break;
				default:
					break;
			}
			
			/* 设置指令 */
			mBarPrinter.setLabelConfig(labelConfig);
			mBarPrinter.setLabelControl(labelControl);
			mBarPrinter.setLabelEdit(labelEdit);
			mBarPrinter.setLabelFormat(labelFormat);
			mBarPrinter.setLabelImageAndFont(labelImageAndFont);
			mBarPrinter.setLabelQuery(labelQuery);
		}
		
		public BarPrinter getBarPrinter(){
			// Only the field is checked, and it is assigned before the switch. A type that matched
			// no case therefore passes and yields a printer whose slots are null.
			if(mConnect==null)throw new IllegalArgumentException();
			if(mInstruction==null)throw new IllegalArgumentException();
			return mBarPrinter;
		}
	}
	
	
	protected void setLabelConfig(ILabelConfig labelConfig) {
		mLabelConfig = labelConfig;
	}

	protected void setLabelControl(ILabelControl labelControl) {
		mLabelControl = labelControl;
	}

	protected void setLabelEdit(ILabelEdit labelEdit) {
		mLabelEdit = labelEdit;
	}

	protected void setLabelFormat(ILabelFormat labelFormat) {
		mLabelFormat = labelFormat;
	}

	protected void setLabelImageAndFont(ILabelImageAndFont labelImageAndFont) {
		mLabelImageAndFont = labelImageAndFont;
	}

	protected void setLabelQuery(ILabelQuery labelQuery) {
		mLabelQuery = labelQuery;
	}
	
	/**
	 * Each accessor returns its slot exactly as the builder set it, which may be null.
	 */
	public ILabelConfig labelConfig(){
		return mLabelConfig;
	}
	
	public ILabelControl labelControl(){
		return mLabelControl;
	}
	public ILabelEdit labelEdit(){
		return mLabelEdit;
	}
	public ILabelFormat labelFormat(){
		return mLabelFormat;
	}
	public ILabelImageAndFont labelImageAndFont(){
		return mLabelImageAndFont;
	}
	public ILabelQuery labelQuery(){
		return mLabelQuery;
	}
	
	@Override
	protected void finalize() {
	}
}
