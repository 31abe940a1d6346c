/*
 * Holds, as a constant, the permission name used for cloud-to-device messages.
 */
package com.obreto.ms.gcm;

public final class GcmPermissions
{
	public static final class Permission
	{
		public static final String C2D_MESSAGE_PERMISSION = "com.obreto.ms.gl.permission.C2D_MESSAGE";
	}
}
