/*
 * Declares an empty class with no fields or methods.
 */
package com.briletix.teacher.activity;

public class UpgradeActivity {
}
