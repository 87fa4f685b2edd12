/*
 * A named subclass of the JDK list with no behaviour of its own.
 */
package com.nordano.commons.collection;

public class ArrayList<E> extends java.util.ArrayList<E> {

	private static final long serialVersionUID = 1L;
}
