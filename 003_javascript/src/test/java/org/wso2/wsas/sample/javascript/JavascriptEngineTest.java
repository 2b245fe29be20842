/*
 * Runs JavascriptEngine on a small Rhino script and checks the returned value, what happens for a
 * missing function, and that no Context is left bound to the thread.
 */
package org.wso2.wsas.sample.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.mozilla.javascript.Context;

public class JavascriptEngineTest {

	/**
	 * add splits "2,3" on the comma, sums 2 and 3, and appends '' so that it returns the string
	 * "5".
	 */
	private static final String SCRIPT = "function add(args) {"
			+ " var p = args.split(','); return Number(p[0]) + Number(p[1]) + ''; }";

	@Test
	public void callsTheNamedFunctionWithTheArgs() throws Exception {
		Object result = new JavascriptEngine().call("add", new StringReader(SCRIPT), "2,3");
		assertEquals("5", String.valueOf(result));
		assertNull("the call leaves its Context entered", Context.getCurrentContext());
	}

	@Test
	public void undefinedFunctionGivesNull() throws Exception {
		// A name the script does not define gives null, not an exception.
		assertNull(new JavascriptEngine().call("missing", new StringReader(SCRIPT), "2,3"));
	}
}
