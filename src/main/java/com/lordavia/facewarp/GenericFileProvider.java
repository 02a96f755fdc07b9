/*
 * Inherits all FileProvider behaviour unchanged, under its own class name.
 */
package com.lordavia.facewarp;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
