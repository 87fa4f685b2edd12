/*
 * A generic key and value holder with no setters. The no-argument constructor leaves both null, so
 * only the two-argument constructor gives it content.
 */
package com.nordano.commons.lang;

/**
 * A key with a value.
 */
public class PairValue<K, V> {

	private K key;
	private V value;

	public PairValue() {
	}

	public PairValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
