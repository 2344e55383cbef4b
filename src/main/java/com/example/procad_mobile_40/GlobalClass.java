/*
 * Declares an empty public class with no members or behaviour.
 */
package com.example.procad_mobile_40;

public class GlobalClass {
}
