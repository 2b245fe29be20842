package org.wso2.wsas.sample.javascript;

import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JavascriptEngine {
	private Scriptable scope;

	public Object call(String method, Reader reader, String args) throws Exception {
		Object result = null;
		Context cx = Context.enter();
		try {
			// Each call starts a fresh scope, so earlier scripts leave nothing behind.
			scope = cx.initStandardObjects();

			// read the script into the environment using the specified reader.
			cx.evaluateReader(scope, reader, "<cmd>", 0, null);

			// call the JS function with the specified arguments.
			Object fObj = scope.get(method, scope);
			if (fObj instanceof Function && fObj != Scriptable.NOT_FOUND) {
				// The whole args string is passed as the function's one argument.
				Object functionArgs[] = { args };
				result = ((Function) fObj).call(cx, scope, scope, functionArgs);
			} else {
				System.out.println("Method " + method + " is undefined or not"
						+ " a function.");
			}
		} finally {
			Context.exit();
		}
		// Null if the function is missing; a script or call failure is thrown to the caller.
		return result;
	}

}
