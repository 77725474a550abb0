package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Formats messages leniently: each {@code %s} in the template is replaced by the next
 * argument, arguments left over are appended in square brackets, and an argument whose
 * {@code toString()} throws is replaced by a short description and logged.
 */
public final class LenientFormatter {
	/**
	 * Turns each argument into a string, then fills each %s in order. Example: format("a %s b", 1,
	 * 2) gives "a 1 b [2]". A null template throws NullPointerException.
	 */
	public static String format(String template, Object... args) {
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			String argStr;
			if (arg == null) {
				argStr = "null";
			}
			else {
				try {
					argStr = arg.toString();
				}
				catch (Exception ex) {
					String argClassName = arg.getClass().getName();
					String argCodeHex = Integer.toHexString(System.identityHashCode(arg));

					String exceptionDetail = "Exception during lenientFormat for " + argClassName + "@"
										   + argCodeHex;
					Logger.getLogger("com.google.common.base.Strings")
						  .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
								exceptionDetail, ex);

					argStr = "<" + argClassName + "@" + argCodeHex + " threw " + ex.getClass().getName() + ">";
				}
			}
			// Overwrites the varargs array in place, so an array passed directly by the caller is
			// changed.
			args[i] = argStr;
		}

		// start substituting the arguments into the '%s' placeholders
		StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);

		// Perform the substitutions
		int argIndex = 0, startIndex = 0;
		int bracketPos;
		// Stops when either the arguments or the placeholders run out; any %s left over stays in
		// the output literally.
		while (argIndex < args.length && (bracketPos = template.indexOf("%s", startIndex)) != -1) {
			builder.append(template.substring(startIndex, bracketPos));
			builder.append(args[argIndex++]);
			startIndex = bracketPos + 2;
		}
		builder.append(template.substring(startIndex));

		// POSSIBLY append trailing args with square-brackets.
		if (argIndex < args.length) {
			builder.append(" [");
			builder.append(args[argIndex++]);
			while (argIndex < args.length) {
				builder.append(", ");
				builder.append(args[argIndex++]);
			}
			builder.append(']');
		}

		return builder.toString();
	}
}
