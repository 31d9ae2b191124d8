/*
 * Defines the broadcast action, extra keys and integer status codes shared between the scanner
 * service and BcrConnection. The BcrConnection receiver reads the Key, Status and Value extras of
 * BCR_INTENT broadcasts.
 */
package com.galvotix.bcr;

public class BcrMessage {

    public static final String BCR_INTENT = "com.cell.device.bcr";

	public static final String Key = "key";
	public static final String Key_Command = "Command";
	public static final String Key_Status = "Status";
	public static final String Key_Value = "Value";
	public static final String Key_Type = "Type";
	public static final String Key_Length = "Length";
    public static final String Key_NAME = "Name";
    public static final String Key_FILE_SIZE = "FileSize";
	public static final String Key_FILE_POSITION = "FilePosition";
	public static final String Key_FILE_NAME = "FileName";
	public static final String Key_Text = "Text";

    /**
     * BcrConnection also reports codes 0 and 1 itself when the service disconnects or connects.
     */
    public static final int Status_ServiceDisconnected = 0;
	public static final int Status_ServiceConnected = 1;
	/**
	 * The receiver uses this status as the default when a broadcast carries none.
	 */
	public static final int Status_Ready = 2;
	public static final int Status_Reading = 3;
	/**
	 * This is the only status for which the receiver reads a barcode from the Value extra.
	 */
	public static final int Status_Scanned = 4;
	public static final int Status_ScanStopped = 5;
	public static final int Status_SettingChanged = 6;
	public static final int Status_ServiceStarted = 7;
	public static final int Status_ServiceStopped = 8;
    public static final int Status_NotReady = 9;
    public static final int Status_ReadingContinuous = 10;
    public static final int Status_FirmwareNotMatch = 11;
    public static final int Status_DecoderDetectFailed = 12;
	public static final int Status_Push_File = 21;
    public static final int Status_Pull_File = 22;

    private static final String BCR_ARES_ACTION = "oem.android.bcr.ACTION_";
    /**
     * Both actions are built by appending a suffix to the private prefix.
     */
    public static final String BCR_ARES_ACTION_TRIGGER = BCR_ARES_ACTION+"BCR_TRIGGER";
    public static final String BCR_ARES_ACTION_FEEDBACK = BCR_ARES_ACTION+"FEEDBACK";

}
