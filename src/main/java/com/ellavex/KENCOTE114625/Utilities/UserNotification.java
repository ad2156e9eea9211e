/*
 * A plain holder for one user notification, every field a public string that starts out empty.
 */
package com.ellavex.KENCOTE114625.Utilities;

public class UserNotification
{

	public String NotificationID = "";
	public String AppID = "";
	public String Message = "";
	public String Link = "";
	public String InsertDate = "";
	public String ShowDate = "";
	public String Read = "";
	public String CouponID = "";
	public String CouponModuleID = "";

}
