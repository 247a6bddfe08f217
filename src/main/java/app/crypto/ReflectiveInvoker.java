package app.crypto;

import java.lang.reflect.Method;

import textutil.encoding.decode.support.StringJoiner;

/**
 * This class uses reflection to call methods on an object whose class
 * is loaded (using reflection) when this class is instantiated.
 */
public class ReflectiveInvoker extends ProviderBase {
	
	public String className = "";
	public Object instance = null;
	
	/**
	 * Create a new invoker that will load and instantiate the specified class
	 * and call methods on it using reflection.
	 */
	public ReflectiveInvoker(String iClassName) throws Exception {
		// The class is loaded and instantiated here, so a missing class or an absent no-argument
		// constructor fails construction and className stays unset.
		instance = Class.forName(iClassName).newInstance();
		className = iClassName;
	}
	
	
	
	@Override
	public Digest getWithFallback(String cipherName) throws CodecIOException {
		try {
			// Any failure of this lookup, including a missing method, is swallowed and the call
			// falls through to getDefault with the same name.
			return (Digest) invokeWithArg(instance, StringTable.lookup(3411, 16, 9), cipherName, StringTable.lookup(3427, 18, 69));
		} catch (CodecIOException nse) {
			// fall back to the default lookup
		}
		return getDefault(cipherName);
	}
	
	
	@Override
	public Handler getHandler(String protocol) throws CodecIOException {
		return (Handler) invokeWithArg(instance, StringTable.lookup(3445, 21, 64), protocol, StringTable.lookup(3466, 20, 103));
	}
	
	@Override
	public Factory getFactory(String factoryType) throws CodecIOException {
		return (Factory) invokeWithArg(instance, StringTable.lookup(3533, 21, 68), factoryType, StringTable.lookup(3554, 19, 88));
	}
	
	@Override
	public Digest getDefault(String cipherName) throws CodecIOException {
		return (Digest) invokeWithArg(instance, StringTable.lookup(3381, 16, 26), cipherName, StringTable.lookup(3397, 14, 123));
	}
	
	@Override
	public KeyProcessor getProvider(String providerName) throws CodecIOException {
		return (KeyProcessor) invokeWithArg(instance, StringTable.lookup(3486, 24, 75), providerName, StringTable.lookup(3510, 23, 10));
	}
	
	
	
	
	
	/**
	 * Calls a method on the specified object.
	 */
	public static Object invokeMethod(Object obj, String methodName, Object[] args)
	throws CodecIOException {
		try {
			Class[] paramTypes = new Class[0];
			if (args != null) {
				paramTypes = new Class[args.length];
				for (int x = 0; x < args.length; x++) {
					// Parameter types come from the runtime classes of the arguments, so a null
					// argument throws here and a method declared with a supertype parameter is not
					// matched.
					paramTypes[x] = args[x].getClass();
				}
			}
			
			Method method = obj.getClass().getMethod(methodName, paramTypes);
			return method.invoke(obj, args);
		} catch (Exception e) {
			// Every failure, whether a missing method, access, a target exception or a null
			// argument, becomes one CodecIOException that names the method but drops the cause.
			throw new CodecIOException( StringJoiner.format(3154, 25, 122, StringJoiner.format(3131, 23, 67, new StringBuilder(), methodName)) );
		}
	}
	
	
	
	/**
	 * Helper for invoking methods that take a single string
	 * parameter.
	 */
	public static Object invokeWithArg(Object obj, String methodName, String arg, String name)
	throws CodecIOException {
		try {
			return invokeMethod(obj, methodName, new Object[] { arg } );
		} catch (Exception e) {
			// The message is built from the name and the argument, with the cause described
			// through CodecException.describe.
			throw new CodecIOException( StringTable.lookup(3179, 29, 72) + name + " \"" + arg + StringTable.lookup(3208, 3, 60) + CodecException.describe(e) );
		}
	}
	
	
	/**
	 * Returns the name of the class that was loaded.
	 */
	@Override
	public String getClassName() {
		return className;
	}
	
	
	@Override
	public Record getRecord(String typeName) throws CodecIOException {
		return (Record) invokeWithArg(instance, StringTable.lookup(3340, 22, 80), typeName, StringTable.lookup(3362, 19, 127));
	}
	
	
}
