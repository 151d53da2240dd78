/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvonex.commonfunc;

public class FileManagementClass {
}
