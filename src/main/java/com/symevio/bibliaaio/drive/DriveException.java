/*
 * Checked exception type that the Drive file operations declare they may throw.
 */
package com.symevio.bibliaaio.drive;

public class DriveException extends Exception {
}
