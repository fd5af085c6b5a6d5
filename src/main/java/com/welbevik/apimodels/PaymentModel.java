/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.welbevik.apimodels;

public class PaymentModel {
}
