/*
 * Empty data-binding marker class that declares no members.
 */
package com.pritator.Identity;

public class DataBindingInfo {
}
