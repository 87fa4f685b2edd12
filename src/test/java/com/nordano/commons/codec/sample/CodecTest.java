/*
 * Round-trips annotated objects through DefaultBufferedEncoder and DefaultBufferedDecoder over a
 * ByteBuffer and checks the byte counts written. The counts assert how fixed lengths, declared
 * sizes and missing sizes shape the layout. The encoder writes into the buffer set on it; the
 * buffer is then flipped, so the decoder reads from position zero up to what was written. The last
 * two tests check that EncodableResource finds classes by their Encodable id when it scans
 * packages.
 */
package com.nordano.commons.codec.sample;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.nordano.commons.codec.DecodeException;
import com.nordano.commons.codec.DefaultBufferedDecoder;
import com.nordano.commons.codec.DefaultBufferedEncoder;
import com.nordano.commons.codec.EncodableResource;
import com.nordano.commons.codec.annotation.DataUnit;
import com.nordano.commons.codec.annotation.Encodable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class CodecTest {

	/**
	 * A nested type takes one byte, from its single one-byte field.
	 */
	public static class Inner {
		@DataUnit(length = 1) public int v;
	}

	/**
	 * Id 42 is the key the resource tests look up.
	 */
	@Encodable(id = 42)
	public static class Msg {
		@DataUnit(length = 2) public Integer id;
		@DataUnit public long big;
		@DataUnit(length = 6) public String name;
		@DataUnit public Date at;
		@DataUnit(type = "short", fixedSize = true) public short[] values;
		@DataUnit public Inner inner;
		@DataUnit(type = "String", length = 3, fixedSize = true) public List<String> tags;
	}

	@Test
	void objectRoundTripsThroughEncoderAndDecoder() throws Exception {
		Msg m = new Msg();
		m.id = 513;
		m.big = -2;
		m.name = "abc";
		m.at = new Date(1234567890123L);
		m.values = new short[] { 1, -1 };
		m.inner = new Inner();
		m.inner.v = 9;
		m.tags = Arrays.asList("x", "yz");
		ByteBuffer buf = ByteBuffer.allocate(64);
		DefaultBufferedEncoder encoder = new DefaultBufferedEncoder();
		encoder.setBuffer(buf);
		encoder.encode(m);
		// Bytes per field in declaration order: id 2, big 8, name 6 ("abc" in a fixed six), at 8,
		// values 5, inner 1, tags 10, which is 40 in all.
		assertEquals(2 + 8 + 6 + 8 + 5 + 1 + 10, buf.position());
		buf.flip();

		// The decoder is given only the flipped buffer and builds a new Msg from the class.
		Msg d = (Msg) new DefaultBufferedDecoder(buf).decode(Msg.class);
		assertEquals(513, d.id);
		assertEquals(-2, d.big);
		assertEquals("abc", d.name);
		assertEquals(m.at, d.at);
		assertArrayEquals(m.values, d.values);
		assertEquals(9, d.inner.v);
		assertEquals(m.tags, d.tags);
	}

	/**
	 * Both containers declare a size of 2, so they take that much space even when they hold less.
	 */
	public static class Padded {
		@DataUnit(type = "short", size = 2) public short[] values;
		@DataUnit(type = "String", length = 3, size = 2) public List<String> tags;
		@DataUnit(length = 1) public int after;
	}

	@Test
	void emptyArrayAndCollectionOfDeclaredSizeArePaddedToIt() throws Exception {
		Padded p = new Padded();
		p.values = new short[0];
		p.after = 7;
		ByteBuffer buf = ByteBuffer.allocate(16);
		DefaultBufferedEncoder encoder = new DefaultBufferedEncoder();
		encoder.setBuffer(buf);
		encoder.encode(p);
		// Worked out: two shorts give 4 bytes, two three-byte strings give 6, and after gives 1;
		// the tags list is null yet still takes its 6.
		assertEquals(4 + 6 + 1, buf.position());
		buf.flip();
		// Reading after back as 7 shows the padding lines up with the declared sizes.
		assertEquals(7, ((Padded) new DefaultBufferedDecoder(buf).decode(Padded.class)).after);
	}

	public static class Unsized {
		@DataUnit(type = "String", size = 2) public List<String> names;
		@DataUnit(type = "String", size = 1) public String[] words;
		@DataUnit(length = 1) public int after;
	}

	@Test
	void stringElementsWithoutLengthDecodeAsOneNullEach() throws Exception {
		// The buffer holds only the byte 7: string elements without a length read no bytes, so
		// that byte goes to after.
		Unsized u = (Unsized) new DefaultBufferedDecoder(ByteBuffer.wrap(new byte[] { 7 })).decode(Unsized.class);
		assertEquals(Arrays.asList(null, null), u.names);
		assertArrayEquals(new String[] { null }, u.words);
		assertEquals(7, u.after);
	}

	public static class Tail {
		@DataUnit(type = "byte", length = 2, size = 1) public byte[] wide;
		/**
		 * The int array has no size, so it reads until the buffer's limit.
		 */
		@DataUnit(type = "int") public int[] rest;
	}

	@Test
	void arrayWithoutSizeTakesTheRestOfTheBuffer() throws Exception {
		Tail t = new Tail();
		t.wide = new byte[] { 5 };
		t.rest = new int[] { 2, 3 };
		ByteBuffer buf = ByteBuffer.allocate(16);
		DefaultBufferedEncoder encoder = new DefaultBufferedEncoder();
		encoder.setBuffer(buf);
		encoder.encode(t);
		// After the flip the limit is the end of what was written, which keeps rest from running
		// into unused space.
		buf.flip();
		Tail d = (Tail) new DefaultBufferedDecoder(buf).decode(Tail.class);
		assertArrayEquals(t.wide, d.wide);
		assertArrayEquals(t.rest, d.rest);
	}

	@Test
	void decodeOfTooFewBytesFails() {
		// Three bytes are far short of the 40 a Msg takes.
		ByteBuffer buf = ByteBuffer.wrap(new byte[] { 0, 1, 2 });
		assertThrows(DecodeException.class, () -> new DefaultBufferedDecoder(buf).decode(Msg.class));
	}

	@Test
	void encodableClassesOfAPackageAreFoundById() throws Exception {
		// Scans this test's own package for Encodable classes and indexes them by id.
		EncodableResource resource = new EncodableResource(
				new ArrayList<String>(List.of("com.nordano.commons.codec.sample")));
		resource.init();
		assertEquals(Msg.class, resource.getResource(42));
	}

	@Test
	void packageNotOnTheClassPathIsSkipped() throws Exception {
		// The missing package comes first, and the scan still reaches the second one.
		EncodableResource resource = new EncodableResource(
				new ArrayList<String>(List.of("com.nordano.nosuchpackage", "com.nordano.commons.codec.sample")));
		resource.init();
		assertEquals(Msg.class, resource.getResource(42));
	}
}
