/*
 * An empty class with no fields and no methods of its own.
 */
package com.elsaren.estate.bean;

public class HouseNew {
}
