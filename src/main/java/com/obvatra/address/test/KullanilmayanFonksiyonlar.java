/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.obvatra.address.test;

public class KullanilmayanFonksiyonlar {
}
