// Replacement for the image picker's return mode: the system's picker always returns at once.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
