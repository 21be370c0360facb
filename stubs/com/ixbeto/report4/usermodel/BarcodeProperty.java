/*
 * Stand-in for the host's report engine: marks a barcode cell, whose value is the barcode's ImageValue.
 */
package com.ixbeto.report4.usermodel;

public class BarcodeProperty {
}
