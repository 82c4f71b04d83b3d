package com.solsator.usagetracker.settings;

import android.app.admin.DeviceAdminReceiver;

/** Receives device admin actions on the device. */
public class DeviceAdminCallbacks extends DeviceAdminReceiver {}
