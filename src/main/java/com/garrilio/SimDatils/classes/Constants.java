/*
 * Shared names for the app's main folder and its backup folder.
 */
package com.garrilio.SimDatils.classes;

public class Constants {
    public static final String MY_FOLDER_NAME = "SIM and Contact Details";
    public static final String BACKUP_FOLDER_NAME = "Backup";
}
