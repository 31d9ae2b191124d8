/*
 * Builds a device label from the model and serial number joined by a hyphen, and supplies the
 * current time.
 */
package com.zalvivo.commandapp.command;

import java.util.Date;

public class DeviceIdentifier {
	public String getIdentifier(){
		return android.os.Build.MODEL + "-" + android.os.Build.SERIAL;
	}
	
	public Date getDate(){
		return new Date();
	}
}
