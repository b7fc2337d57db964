package com.talletia.ucsp.framework.foundation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 运行时环境支持类<br>
 * 支持一些反射调用等特殊方法
 * 
 */
public class DLRuntimeSupport {

	/**
	 * 转换Primitive Type<br>
	 * 主要用于反射中，解决原始类型与非原始类型的等效以解决自动装箱拆箱带来的问题，另外，与自定义类型兼容
	 * 
	 * @param classType_
	 * @return 转换后的Primitive Type<br>
	 *         当找不到时，返回{@code null}
	 */
	public static Class<?> convertPrimitiveType(Class<?> classType_) {
		// Maps a wrapper class to its primitive; any other class gives null.
		if (Integer.class == classType_) {
			return int.class;
		}
		if (Double.class == classType_) {
			return double.class;
		}
		if (Float.class == classType_) {
			return float.class;
		}
		if (Long.class == classType_) {
			return long.class;
		}
		if (Short.class == classType_) {
			return short.class;
		}
		if (Boolean.class == classType_) {
			return boolean.class;
		}
		if (Byte.class == classType_) {
			return byte.class;
		}
		if (Character.class == classType_) {
			return char.class;
		}
		if (Void.class == classType_) {
			return void.class;
		}
		return null;
	}

	/**
	 * 通过反射，获取定义子类中的泛型类型
	 * 
	 * @param clazz_
	 *            class
	 * @param index_
	 *            泛型参数所在索引，从0开始
	 * @return 返回unchecked类型的泛型参数
	 */
	public static final Class<?> getClassGenericType(Class<?> clazz_, int index_) {
		// Only the direct superclass is read, e.g. Foo extends Base<String> gives String.class at
		// index 0; Base<List<String>> gives Object because that argument is not a Class.
		Type genType = clazz_.getGenericSuperclass();
		// 如果没有实现ParameterizedType接口，一般返回Object类，因为所有类都继承自Object类
		if (false == genType instanceof ParameterizedType) {
			return Object.class;
		}
		Type[] paramsTypes = ((ParameterizedType) genType).getActualTypeArguments();
		// A negative index or one past the last type argument throws.
		if (index_ >= paramsTypes.length || index_ < 0) {
			throw new RuntimeException("index outof bounds");
		}
		if (false == paramsTypes[index_] instanceof Class<?>) {
			return Object.class;
		}
		return (Class<?>) paramsTypes[index_];
	}

	/**
	 * 获取合适的参数类型<br>
	 * 这是一个非常粗糙的方法 需要非常非常完善
	 * 
	 * @param target_
	 * @param methodName_
	 * @param args_
	 * @return
	 */
	public static ArrayList<Class<?>> getGoodParameterTypes(Object target_, String methodName_,
			Object[] args_) {
		ArrayList<Class<?>> goodParaTypes = new ArrayList<Class<?>>();
		int argsCount = args_.length;
		Class<?>[] objectArgsTypes = new Class<?>[argsCount];
		for (int i = 0; i < argsCount; i++) {
			// Every argument must be non-null or this throws; invokeMethodIgnoringNulls strips nulls first.
			objectArgsTypes[i] = args_[i].getClass();
		}
		Method foreachMethod;
		// The public methods of the runtime class, inherited ones included, are considered, as
		// getMethod finds them in invokeMethod; the first name-and-type match wins.
		Method[] methods = target_.getClass().getMethods();
		int methodsLength = methods.length;
		for (int i = 0, j = methodsLength; i < j; i++) {
			foreachMethod = methods[i];
			if (foreachMethod.getName().equals(methodName_)) {
				Class<?>[] methodArgsTypes = foreachMethod.getParameterTypes();
				int methodArgsTypesLength = methodArgsTypes.length;
				// 参数个数不同的重载方法不可能匹配
				if (methodArgsTypesLength != argsCount) {
					goodParaTypes.clear();
					continue;
				}
				for (int k = 0; k < methodArgsTypesLength; k++) {
					if (methodArgsTypes[k] == objectArgsTypes[k]
							|| methodArgsTypes[k] == DLRuntimeSupport
									.convertPrimitiveType(objectArgsTypes[k])) {
						/*
						 * 相当的则可以兼容
						 * 主要针对方法的参数为Primitive Type，传入的参数为非Primitive Type
						 */
						goodParaTypes.add(methodArgsTypes[k]);
					} else {
						// 判断传入的参数是否响应方法参数类型所表示的接口
						if (respondsToInterface(objectArgsTypes[k], methodArgsTypes[k].getName())) {
							goodParaTypes.add(methodArgsTypes[k]);
						} else {
							// 判断方法中的参数类型是否为传入参数的父类
							if (!methodArgsTypes[k].getName().equals("java.util.List")) {
								Class<?> tmpArgType = objectArgsTypes[k];
								// Walks superclasses only; if none matches, nothing is added for
								// this position and the size check below rejects the method.
								while (null != (tmpArgType = tmpArgType.getSuperclass())) {
									if (methodArgsTypes[k] == tmpArgType
											|| methodArgsTypes[k] == DLRuntimeSupport
													.convertPrimitiveType(tmpArgType)) {
										goodParaTypes.add(methodArgsTypes[k]);
										break;
									}
								}
							} else {
								if (objectArgsTypes[k].getSimpleName().equals(
										"UnmodifiableRandomAccessList")) {
									goodParaTypes.add(methodArgsTypes[k]);
									/*
									 * 显然这个时候参数并不是“java.util.List”
									 * 类型（是“java.util.List”的实现类）
									 * ，所以如果直接添加“java.util.List”之后，在调用的时候，根据参数类型，只能找到对应的方法，而不能调用该方法。
									 */
								}
							}
						}
					}
				}
				// Each position must have added exactly one type. With zero arguments, the first
				// same-named method with no parameters matches.
				if (argsCount == goodParaTypes.size()) {
					return goodParaTypes;
				} else {
					goodParaTypes.clear();
				}
			} else {
				goodParaTypes.clear();
			}
		}
		// Empty means no match, except for zero arguments, where empty is also the match.
		return goodParaTypes;
	}

	/**
	 * Invoke a method on the target with a single argument
	 * 
	 * @return Return the value returned by the method, or the target if the method is null or the call fails
	 */
	public static Object invoke(Method method_, Object target_, Object arg_) {
		Object[] args = { arg_ };
		return invoke(method_, target_, args);
	}

	/**
	 * Invoke a method on the target<br>
	 * Methods of inner classes are made accessible before the call
	 * 
	 * @return Return the value returned by the method, or the target if the method is null or the call fails
	 */
	public static Object invoke(Method method_, Object target_, Object[] args_) {
		boolean isInnerClass;
		if (null != method_) {
			try {
				@SuppressWarnings("rawtypes")
				Class targetClass = target_.getClass();

				String className = targetClass.getName();
				// A "$" in the name marks a nested or anonymous class; setAccessible lets its
				// public methods be called even when the class itself is not public.
				isInnerClass = className.contains("$");
				if (isInnerClass) {
					method_.setAccessible(true);
				}

				return method_.invoke(target_, args_);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.getTargetException().printStackTrace();
				System.err.println("DLRuntimeSupport.invoke() - InvocationTargetException\n"
						+ "target: " + target_.toString() + "\nmethod: " + method_.getName());
			}
		}
		// Returned after a caught failure, so a method that returns its own target looks the same
		// as a failure. A void method returns null from invoke.
		return target_;
	}

	/**
	 * 调用target_对象里面的methodName_方法
	 * 
	 * @param target_
	 * @param methodName_
	 * @return
	 */
	public static Object invokeMethod(Object target_, String methodName_) {
		return invokeMethodIgnoringNulls(target_, methodName_);
	}

	/**
	 * 调用target_对象里面的methodName_方法
	 * 
	 * @param target_
	 * @param methodName_
	 * @param arg1_
	 * @return
	 */
	public static Object invokeMethod(Object target_, String methodName_, Object arg1_) {
		return invokeMethodIgnoringNulls(target_, methodName_, arg1_);
	}

	/**
	 * 调用target_对象里面的methodName_方法
	 * 
	 * @param target_
	 * @param methodName_
	 * @param arg1_
	 * @param arg2_
	 * @return
	 */
	public static Object invokeMethod(Object target_, String methodName_, Object arg1_, Object arg2_) {
		return invokeMethodIgnoringNulls(target_, methodName_, arg1_, arg2_);
	}

	/**
	 * 调用target_对象里面的methodName_方法
	 * 
	 * @param target_
	 * @param methodName_
	 * @param arg1_
	 * @param arg2_
	 * @param arg3_
	 * @return
	 */
	public static Object invokeMethod(Object target_, String methodName_, Object arg1_, Object arg2_,
			Object arg3_) {
		return invokeMethodIgnoringNulls(target_, methodName_, arg1_, arg2_, arg3_);
	}

	/**
	 * 调用target_对象里面的methodName_方法<br>
	 * 
	 * @param target_
	 * @param methodName_
	 * @param args_
	 *            只允许传入一个Object[]类型的对象
	 * @return
	 */
	public static Object invokeMethod(Object target_, String methodName_, Object[] args_) {
		// A null target, a mismatch or any exception gives null.
		if (null != target_) {
			try {
				ArrayList<Class<?>> goodParaList = getGoodParameterTypes(target_, methodName_,
						args_);
				int argsCount = goodParaList.size();
				// 参数的个数不匹配
				if (args_.length != argsCount) {
					System.err.println("The Class: " + target_.getClass()
							+ " doesn't responds to " + methodName_ + " with the arguments("
							+ args_ + ")");
					return null;
				}
				Class<?>[] argsTypes = new Class<?>[argsCount];
				for (int i = 0; i < argsCount; i++) {
					argsTypes[i] = goodParaList.get(i);
				}
				@SuppressWarnings({ "rawtypes", "unchecked" })
				Class targetClass = target_.getClass();
				// getMethod finds only public methods, including inherited ones, as matched above.
				Method targetMethod = targetClass.getMethod(methodName_, argsTypes);
				return DLRuntimeSupport.invoke(targetMethod, target_, args_);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * 调用target_对象里面的methodName_方法，值为null的参数会被忽略
	 * 
	 * @param target_
	 * @param methodName_
	 * @param args_
	 * @return
	 */
	public static Object invokeMethodIgnoringNulls(Object target_, String methodName_, Object... args_) {
		ArrayList<Object> argsList = new ArrayList<Object>();
		// Null arguments are removed, so later arguments move left and overloads are matched by
		// the shorter list.
		for (Object arg : args_) {
			if (null != arg)
				argsList.add(arg);
		}
		return DLRuntimeSupport.invokeMethod(target_, methodName_, argsList.toArray());
	}

	/**
	 * 运行时方法，判断类是否响应指定的接口<br>
	 * 这里的接口既可是普通的Interface，也可是内部类
	 * 
	 * @param class_ 类类型
	 * @param interfaceName_ 接口
	 * @return {@code true}类或其父类实现了该接口<br>
	 *         {@code false}未实现该接口
	 */
	public static boolean respondsToInterface(Class<?> class_, String interfaceName_) {
		// Checks direct interfaces and their superinterfaces recursively, then repeats for each
		// superclass. Names are compared, not Class objects.
		Class<?>[] faces = class_.getInterfaces();
		Class<?> foreachInterface;
		Class<?>[] superFaces;
		int facesLength = faces.length;
		for (int i = 0, j = facesLength; i < j; i++) {
			foreachInterface = faces[i];
			if (foreachInterface.getName().equals(interfaceName_)) {
				return true;
			} else {
				superFaces = foreachInterface.getInterfaces();
				int superFacesLength = superFaces.length;
				for (int k = 0; k < superFacesLength; k++) {
					if (superFaces[k].getName().equals(interfaceName_)) {
						return true;
					} else {
						if (DLRuntimeSupport.respondsToInterface(superFaces[k], interfaceName_)) {
							return true;
						}
					}
				}
			}
		}
		if (null != class_.getSuperclass()) {
			return DLRuntimeSupport.respondsToInterface(class_.getSuperclass(), interfaceName_);
		}
		return false;
	}

	//返回{@code true}表示已经响应<br>
	//返回{@code false}，有两种可能，一种是本身没有方法，另一种是方法与参数类型等不匹配
	/**
	 * 运行时方法，判断类是否响应指定参数类型的方法
	 * 
	 * @param class_ 类类型
	 * @param methodName_ 方法名
	 * @param argsTypes_ 参数类型
	 * @return {@code true}响应的接口与方法相符<br>
	 *         {@code false}方法的参数类型和数量与接口的不匹配
	 */
	public static boolean respondsToMethod(Class<?> class_, String methodName_,
			Class<?>[] argsTypes_) {
		Method foreachMethod;
		// Only declared methods are scanned here; inherited methods are reached through the
		// superclass recursion below.
		Method[] methods = class_.getDeclaredMethods();
		int methodsLength = methods.length;
		for (int i = 0, j = methodsLength; i < j; i++) {
			foreachMethod = methods[i];
			if (foreachMethod.getName().equals(methodName_)) {
				Class<?>[] argsTypes = foreachMethod.getParameterTypes();
				boolean flag = true;
				int argsTypesLength = argsTypes.length;
				// argsTypes_ must have at least as many entries as the candidate's parameters; any
				// extra entries are ignored.
				argsLoop: for (int k = 0; k < argsTypesLength; k++) {
					flag = (argsTypes[k] == argsTypes_[k]);
					if (false == flag) {
						// 沿父类链向上查找与方法参数类型相同的类型
						Class<?> tmpArgsType = argsTypes_[k];
						do {
							if (null == (tmpArgsType = tmpArgsType.getSuperclass())) {
								break argsLoop;
							}
						} while (argsTypes[k] != tmpArgsType);
						flag = true;
					}
				}
				if (flag) {
					return true;
				}
			}
		}
		if (null != class_.getSuperclass()) {
			return DLRuntimeSupport.respondsToMethod(class_.getSuperclass(), methodName_,
					argsTypes_);
		}
		return false;
	}
}
