/*
 * Checks JSON decoding through JSONObjFactory, JArrayObj.decode and JMapObj.decode, and encoding
 * through toJSONString, using JUnit 4 assertions. Decoded arrays compare equal to plain lists
 * built with Arrays.asList. Integers come back as Long and fractional or exponent numbers as
 * Double. Nested values arrive as JArrayObj or JMapObj. Failure tests go through decodeFails,
 * which hands back the thrown exception so its message and cause chain can be inspected.
 */
package com.xiao.util.json.xjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class XJSONTest {

	/**
	 * Returns the exception when decoding throws; if decoding succeeds, fail throws an
	 * AssertionError, so the trailing return is only there because Java requires one.
	 */
	private static JSONDecodeException decodeFails(String json) {
		try {
			JSONObjFactory.decode(json);
		} catch (JSONDecodeException e) {
			return e;
		}
		fail("decoded: " + json);
		return null;
	}

	/**
	 * Decodes a one-element array and returns element 0, so escape tests can look at a single
	 * string value.
	 */
	private static Object first(String arrayJson) throws JSONDecodeException {
		return JArrayObj.decode(arrayJson).get(0);
	}

	@Test
	public void factoryDecodesObjectsAndArrays() throws JSONDecodeException {
		JMapObj map = (JMapObj) JSONObjFactory.decode(" {\"a\":[1,2.5,\"x\",true,null],\"b\":{\"c\":false}} ");
		// The expected list uses 1L, not 1, because decoded integers are Long and Integer 1 would
		// not be equal.
		assertEquals(Arrays.asList(1L, 2.5, "x", true, null), map.get("a"));
		assertEquals(false, ((JMapObj) map.get("b")).get("c"));
		assertTrue(JSONObjFactory.decode("[{}]") instanceof JArrayObj);
	}

	@Test
	public void arrayDecode() throws JSONDecodeException {
		assertEquals(Arrays.asList(1L, "a,b", Arrays.asList(2L)), JArrayObj.decode("[1, \"a,b\", [2]]"));
		assertTrue(JArrayObj.decode("[]").isEmpty());
	}

	@Test
	public void mapDecode() throws JSONDecodeException {
		JMapObj map = (JMapObj) JMapObj.decode("{\"k\":\"v\",\"n\":{}}");
		assertEquals("v", map.get("k"));
		assertTrue(map.get("n") instanceof JMapObj);
	}

	@Test
	public void encode() {
		JArrayObj array = new JArrayObj();
		array.add(1L);
		array.add("x");
		JMapObj map = new JMapObj();
		// single-letter keys iterate in HashMap's bucket order, a to e
		map.put("a", array);
		map.put("b", "q\"\\\n\t");
		map.put("c", 2.5);
		map.put("d", true);
		map.put("e", null);
		// Quote, backslash, newline and tab must each come out as a two-character escape.
		assertEquals("{\"a\":[1,\"x\"],\"b\":\"q\\\"\\\\\\n\\t\",\"c\":2.5,\"d\":true,\"e\":null}", map.toJSONString());
		assertEquals("[]", new JArrayObj().toJSONString());
		assertEquals("{}", new JMapObj().toJSONString());
	}

	@Test
	public void notJsonKeepsInputAndCause() {
		String json = "{\"a\":[1,x]}";
		JSONDecodeException e = decodeFails(json);
		assertTrue(e.getMessage().contains(json));
		assertTrue(e.getCause() instanceof JSONDecodeException);
		// The cause chain runs three levels from the outer exception down to the
		// NumberFormatException raised by the token x.
		assertTrue(e.getCause().getCause().getCause() instanceof NumberFormatException);
	}

	@Test
	public void nestingAndStrings() throws JSONDecodeException {
		JArrayObj array = (JArrayObj) JSONObjFactory.decode("[[1,[2,3]],{\"a\":{\"b\":[4]},\"c\":5},\"x,\\\"y\\\",z\"]");
		assertEquals(Arrays.asList(1L, Arrays.asList(2L, 3L)), array.get(0));
		assertEquals(Arrays.asList(4L), ((JMapObj) ((JMapObj) array.get(1)).get("a")).get("b"));
		assertEquals(5L, ((JMapObj) array.get(1)).get("c"));
		assertEquals("x,\"y\",z", array.get(2));
	}

	@Test
	public void numbersAndLiterals() throws JSONDecodeException {
		// 12345678901234567890 is larger than Long.MAX_VALUE (9223372036854775807), so it decodes
		// as the Double 1.2345678901234567E19, and 1e3 gives 1000.0.
		assertEquals(Arrays.asList(-7L, 1.5, 1000.0, 1.2345678901234567E19, true, false, null),
				JArrayObj.decode("[-7, 1.5, 1e3, 12345678901234567890, true, false, null]"));
		for (String bad : new String[] { "[tru]", "[falsey]", "[nul]", "[1x]" }) {
			decodeFails(bad);
		}
	}

	@Test
	public void stringEscapes() throws JSONDecodeException {
		assertEquals("a\nb\tc\"d\u00e9/", first("[\"a\\nb\\tc\\\"d\\u00E9\\/\"]"));
		assertEquals("C:\\new", ((JMapObj) JSONObjFactory.decode("{\"a\":\"C:\\\\new\"}")).get("a"));
		// An escaped backslash followed by u0041 stays literal text and does not become A.
		assertEquals("a\\u0041", first("[\"a\\\\u0041\"]"));
		assertEquals("http://x", first("[\"http:\\/\\/x\"]"));
		assertEquals("\\\"", first("[\"\\\\\\\"\"]"));
		JArrayObj array = new JArrayObj();
		array.add("\\ \" \n \t \\n");
		// Encoding and then decoding must give back an equal array.
		assertEquals(array, JSONObjFactory.decode(array.toJSONString()));
	}

	@Test
	public void objectKeys() throws JSONDecodeException {
		JMapObj map = (JMapObj) JSONObjFactory.decode("{ \"a\"\t: 1 , \"b\" :[2] }");
		assertEquals(1L, map.get("a"));
		assertEquals(Arrays.asList(2L), map.get("b"));
		// An empty key is accepted and written back unchanged.
		map = (JMapObj) JSONObjFactory.decode("{\"\":1}");
		assertEquals(1L, map.get(""));
		assertEquals("{\"\":1}", map.toJSONString());
		for (String bad : new String[] { "{a:1}", "{\"a\":}", "{\"a\"1}", "{:1}" }) {
			decodeFails(bad);
		}
	}

	@Test
	public void bracketsInsideStrings() throws JSONDecodeException {
		// Brackets and commas inside strings must not affect nesting, and each input is already
		// compact, so re-encoding reproduces it character for character.
		for (String json : new String[] { "[\"a]\"]", "{\"a\":\"}\"}", "{\"[note]\":1}", "[[1,2],\"]\"]", "[\"{\",\"}\",\"[,]\"]" }) {
			assertEquals(json, JSONObjFactory.decode(json).toJSONString());
		}
		JMapObj map = (JMapObj) JSONObjFactory.decode("{\"a\":\"[\",\"b\":\"]\"}");
		assertEquals("[", map.get("a"));
		assertEquals("]", map.get("b"));
		assertEquals(Arrays.asList(Arrays.asList(1L, 2L), "]"), JSONObjFactory.decode("[ [1,2] , \"]\" ]"));
	}

	@Test
	public void errorPaths() {
		// Covers unclosed containers, extra closers, unterminated strings, an empty element and a
		// bare token.
		for (String bad : new String[] { "[1,2", "{\"a\":1", "[\"a\"]]", "{\"a\":1}}", "[\"a]", "{\"a\":\"b}", "[1,,2]", "x" }) {
			decodeFails(bad);
		}
		// assertSame on the class requires exactly JSONDecodeException as the cause for a bad hex
		// digit, not a subclass.
		assertSame(JSONDecodeException.class, decodeFails("[\"\\u00G1\"]").getCause().getClass());
		assertTrue(decodeFails("[\"\\u00\"]").getCause().getMessage().contains("\\u"));
		// Blank input must fail through all three entry points, and the two type-specific decoders
		// must throw without a cause.
		for (String blank : new String[] { "", "   " }) {
			decodeFails(blank);
			try {
				JMapObj.decode(blank);
				fail();
			} catch (JSONDecodeException e) {
				assertNull(e.getCause());
			}
			try {
				JArrayObj.decode(blank);
				fail();
			} catch (JSONDecodeException e) {
				assertNull(e.getCause());
			}
		}
	}
}
