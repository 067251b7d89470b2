/*
 * Reflection and runtime-compilation helpers. The formatting methods turn an object's getter or
 * field values into aligned "name: value" lines. The loading and compiling methods compile sources
 * with the platform compiler, load the results by package-qualified name, and read back the
 * classes a loader has recorded through the private "classes" list in java.lang.ClassLoader. The
 * compile methods return a Pair of those classes and the compiler diagnostics. The recreateContext
 * methods copy state from old instances into recompiled ones, sharing one old-to-new identity map
 * across recursive calls, while createPackageStructures moves source files into directories named
 * after their package lines.
 */
package com.syreno.mattner.tools.misc;

import com.syreno.mattner.tools.collections.CollectionUtils;
import com.syreno.mattner.tools.collections.FileTraversable;
import com.diffplug.common.base.Errors;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import lombok.NonNull;

public class ClassUtils {

	@SuppressWarnings("unchecked")
	public static String getAllGetterValuesAsString(@NonNull final Object object) {
		// Uses a label width of 10 and no excluded names.
		return getAllGetterValuesAsString(object, 10);
	}

	@SuppressWarnings("unchecked")
	public static String getAllGetterValuesAsString(@NonNull final Object object,
			@NonNull final String... fieldExceptions) {
		return getAllGetterValuesAsString(object, 10, fieldExceptions);
	}

	public static String getAllGetterValuesAsString(@NonNull final Object object,
			final int spaceBetweenFieldNameAndValue, @NonNull final String... fieldExceptions) {
		// Exclusions are lowercased and compared with the method name minus its "get" prefix, so
		// "NAME" excludes getName.
		final List<String> lowerCaseFieldExceptions = Arrays.stream(fieldExceptions)
				.map(fieldException -> fieldException.toLowerCase()).collect(Collectors.toList());
		// Only methods declared on the runtime class are scanned, not inherited ones, and every
		// name starting with "get" is invoked with no arguments.
		return String
				.join("\n",
						Arrays.stream(object.getClass().getDeclaredMethods())
								.filter(method -> method.getName().startsWith("get") && !lowerCaseFieldExceptions
										.contains(method.getName().substring(3).toLowerCase()))
								.map(m -> {
									try {
										m.setAccessible(true);
										String output = m.getName().substring(3) + ": ";
										// Pads by (width - label length + 1) spaces; for getName
										// with width 10, "Name: " is 6 long, i runs 4..0 and adds
										// 5 spaces; a label longer than the width gets none.
										for (int i = spaceBetweenFieldNameAndValue
												- output.length(); i >= 0; i--) {
											output += " ";
										}
										output += m.invoke(object);
										return output;
									} catch (final Exception e) {
										// A failing method is logged and contributes an empty
										// line, so the other values still appear.
										e.printStackTrace();
									}
									return "";
								}).collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	public static String getAllFieldValuesAsString(@NonNull final Object object) {
		return getAllFieldValuesAsString(object, 10);
	}

	@SuppressWarnings("unchecked")
	public static String getAllFieldValuesAsString(@NonNull final Object object,
			@NonNull final String... fieldExceptions) {
		return getAllFieldValuesAsString(object, 10, fieldExceptions);
	}

	public static String getAllFieldValuesAsString(@NonNull final Object object,
			final int spaceBetweenFieldNameAndValue, @NonNull final String... fieldExceptions) {
		// Same case-insensitive exclusion as the getter variant, but matched against the full
		// field name.
		final List<String> lowerCaseFieldExceptions = Arrays.stream(fieldExceptions)
				.map(fieldException -> fieldException.toLowerCase()).collect(Collectors.toList());
		return String
				.join("\n", Arrays.stream(object.getClass().getDeclaredFields())
						.filter(field -> !lowerCaseFieldExceptions.contains(field.getName().toLowerCase())).map(m -> {
							try {
								m.setAccessible(true);
								String output = m.getName() + ": ";
								// For field "id" with width 10, "id: " is 4 long, so i runs 6..0
								// and adds 7 spaces before the value.
								for (int i = spaceBetweenFieldNameAndValue -
										output
									.length(); i >= 0; i--) {
									output += " ";
								}
								// String concatenation renders a null field value as "null".
								output += m.get(object);
								return output;
							} catch (final Exception e) {
								e.printStackTrace();
							}
							return "";
						}).collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	public static <T> List<Class<T>> loadClassesFromJar(@NonNull final String path, @NonNull final Class<T> type)
			throws IOException {
		final List<Class<T>> result = new ArrayList<>();
		// The jar is appended to the system loader's search path first, so the loadClass calls
		// below can resolve its entries.
		addSoftwareLibrary(new File(path));

		final ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
		final JarFile jar = new JarFile(path);
		final Enumeration<JarEntry> e = jar.entries();
		while (e.hasMoreElements()) {
			final JarEntry entry = e.nextElement();

			// Entries whose names contain '$' (nested and anonymous classes) are skipped.
			if (entry.getName().endsWith(".class") && !entry.getName().contains("$")) {
				Class<?> clazz = null;
				try {
					// Turns an entry path into a binary name, e.g. "com/x/Foo.class" becomes
					// "com.x.Foo".
					final String className = entry.getName().replace('/', '.').replace(".class", "");
					clazz = systemClassLoader.loadClass(className);
					if (type
						.isAssignableFrom(clazz)) {
						result.add((Class<T>)clazz);
					}
				} catch (final Exception | NoClassDefFoundError e1) {
					// Classes that fail to load or link are skipped without being reported.
					continue;
				}
			}

		}
		jar.close();
		return result;
	}

	public static void addSoftwareLibrary(@NonNull final File file) {
		try {
			// Reaches the system loader's non-public appendToClassPathForInstrumentation by
			// reflection; any failure surfaces as a RuntimeException.
			final Method method = ClassLoader.getSystemClassLoader().getClass()
				.getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
			method.setAccessible(true);
			method.invoke(ClassLoader.getSystemClassLoader(), file.getAbsolutePath());
		} catch (final Exception e) {
			throw new RuntimeException("Could not load software Library of file: " + file);
		}
	}

	/**
	 * Compiles all given files in one task, loads each through the caller's loader, then returns
	 * every class that loader has recorded, not only the ones just compiled.
	 */
	public static Pair<List<Class<?>>, List<Diagnostic<? extends JavaFileObject>>> compileFiles(
			final ClassLoader classLoader, final List<Path> paths)
			throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException, IOException {
		List<Class<?>> compiledFiles = new ArrayList<>();
		final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// getSystemJavaCompiler returns null when the runtime ships no compiler.
		if (compiler == null) {
			throw new RuntimeException("No JavaCompiler found");
		}
		final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
		final StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
		final List<File> files = paths.stream().map(p -> new File(p.toAbsolutePath().toString()))
			.collect(Collectors.toList());
		// With no input files there is nothing to compile, so an empty result is returned at once.
		if (files
			.isEmpty()) {
			fileManager.close();
			return new Pair<>(compiledFiles, diagnostics.getDiagnostics());
		}
		final Iterable<? extends JavaFileObject> compilationUnit = fileManager.getJavaFileObjectsFromFiles(files);
		try {
			// The boolean result of call() is ignored; compile errors show up only in the returned
			// diagnostics.
			compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnit).call();
		} finally {
			fileManager.close();
		}

		files.forEach(f -> {
			try {
				// Builds the class name from the package line and file name, e.g. package a.b plus
				// Foo.java gives "a.b.Foo", and "Foo" when there is no package.
				String packagePath = parsePackagePathFromJavaFile(Paths.get(f.getAbsolutePath()));
				if (!packagePath
					.isEmpty()) {
					packagePath += ".";
				}
				classLoader.loadClass(packagePath + f
					.getName().split(".java")[0]);
			} catch (final Exception e) {
				// A file that fails to load is logged without stopping the remaining files.
				e.printStackTrace();
			}
		});

		compiledFiles = getClassesFromClassLoader(classLoader);
		return new Pair<>(compiledFiles, diagnostics.getDiagnostics());
	}

	/**
	 * Each directory node that CollectionUtils.traverse visits is compiled on its own through
	 * compile, and the per-directory results are merged into the two lists.
	 */
	public static Pair<List<Class<?>>, List<Diagnostic<? extends JavaFileObject>>> compileJavaFilesInFolderRecursive(
			@NonNull final Path folderPath) throws Exception {
		List<Class<?>> compiledFiles = new ArrayList<>();
		final List<Diagnostic<? extends JavaFileObject>> failedFiles = new ArrayList<>();
		CollectionUtils.traverse(new FileTraversable(folderPath), node -> {
			Pair<List<Class<?>>, List<Diagnostic<? extends JavaFileObject>>> compiled;
			try {
				compiled = compile(folderPath, node
					.getPath());
				compiledFiles.addAll(compiled
					.getKey());
				failedFiles.addAll(compiled
					.getValue());
			} catch (final Exception e) {
				// The traversal callback cannot throw checked exceptions, so failures are wrapped
				// and abort the walk.
				throw new RuntimeException(e);
			}
		});

		return new Pair<>(compiledFiles, failedFiles);
	}

	/**
	 * Compiles only the .java files directly inside currentPath, since Files.list does not
	 * recurse, then loads them through a fresh URLClassLoader rooted at rootPath.
	 */
	private static Pair<List<Class<?>>, List<Diagnostic<? extends JavaFileObject>>> compile(
			@NonNull final Path rootPath, @NonNull final Path currentPath)
			throws IOException, NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		List<Class<?>> compiledFiles = new ArrayList<>();
		final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			throw new RuntimeException("No JavaCompiler found");
		}
		final DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
		final StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
		final List<File> files;
		// try-with-resources closes the directory stream that Files.list opens.
		try (Stream<Path> listing = Files.list(currentPath)) {
			files = listing.filter(p -> p.getFileName().toString().endsWith(".java"))
				.map(p -> new File(p.toAbsolutePath().toString())).collect(Collectors.toList());
		}
		if (files
			.isEmpty()) {
			fileManager.close();
			return new Pair<>(compiledFiles, diagnostics.getDiagnostics());
		}
		final Iterable<? extends JavaFileObject> compilationUnit = fileManager.getJavaFileObjectsFromFiles(files);
		try {
			compiler.getTask(null, fileManager, diagnostics, null, null, compilationUnit).call();
		} finally {
			fileManager.close();
		}

		// Each call creates its own loader, so classes from different directories live in
		// different loaders; loading succeeds only where the package path matches the directory
		// path under rootPath.
		final URLClassLoader classLoader = new URLClassLoader(new URL[] { rootPath.toUri().toURL() });

		files.forEach(f -> {
			try {
				String packagePath = parsePackagePathFromJavaFile(Paths.get(f.getAbsolutePath()));
				if (!packagePath
					.isEmpty()) {
					packagePath += ".";
				}
				classLoader.loadClass(packagePath + f
					.getName().split(".java")[0]);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		});

		// Returns what this new loader has recorded, i.e. the classes loaded from this directory.
		compiledFiles = getClassesFromClassLoader(classLoader);
		return new Pair<>(compiledFiles, diagnostics.getDiagnostics());
	}

	/**
	 * Matches only the first line that begins exactly with "package " and ends with ";", so
	 * "package a.b;" gives "a.b", while indented lines or trailing comments give "".
	 */
	public static String parsePackagePathFromJavaFile(@NonNull final Path path) throws IOException {
		// ISO-8859-1 maps every byte to a character, so decoding cannot fail on any file content.
		final List<String> lines = Files.readAllLines(path, StandardCharsets.ISO_8859_1);
		final Optional<String> opt = lines.stream().filter(l -> l
			.startsWith("package ") && l
				.endsWith(";"))
			.findFirst();
		if (!opt
			.isPresent()) {
			return "";
		}

		final String line = opt
			.get();
		return line.split("package ")[1].split(";")[0];
	}

	@SuppressWarnings("unchecked")
	public static List<Class<?>> getAllExtendingClassesInJvm(@NonNull final Class<?> clazz) throws Exception {
		// Includes clazz itself, since isAssignableFrom is true for a class and itself.
		return getAllClassesInJvm().stream().filter(c -> clazz.isAssignableFrom(c)).collect(Collectors.toList());
	}

	public static void
			removeClassFromClassLoader(@NonNull final ClassLoader classLoader, @NonNull final Class<?> clazz)
					throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		// The "classes" field is declared on java.lang.ClassLoader, so the lookup needs that
		// class, not the loader's subclass.
		Class<?> clClazz = classLoader.getClass();
		while (clClazz != ClassLoader.class) {
			clClazz = clClazz.getSuperclass();
		}

		// privateLookupIn into java.lang requires java.base to open that package to this module,
		// otherwise it throws IllegalAccessException.
		final VarHandle classesField = MethodHandles.privateLookupIn(clClazz, MethodHandles.lookup())
			.findVarHandle(clClazz, "classes", ArrayList.class);

		final List<Class<?>> classes = (List<Class<?>>)classesField
			.get(classLoader);
		// Removes the entry only from the loader's bookkeeping list; the class stays defined.
		classes.remove(clazz);
	}

	public static List<Class<?>> getClassesFromClassLoader(@NonNull final ClassLoader classLoader)
			throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		Class<?> clazz = classLoader.getClass();
		while (clazz != ClassLoader.class) {
			clazz = clazz.getSuperclass();
		}

		final VarHandle classesField = MethodHandles.privateLookupIn(clazz, MethodHandles.lookup())
			.findVarHandle(clazz, "classes", ArrayList.class);

		@SuppressWarnings("unchecked")
		final List<Class<?>> classes = (List<Class<?>>)classesField
			.get(classLoader);
		// Returns a copy, so callers cannot change the loader's own list.
		final List<Class<?>> classesList = new ArrayList<>();
		classesList.addAll(classes);
		return classesList;
	}

	public static List<Class<?>> getAllClassesInJvm() throws Exception {
		// Follows getParent from the context loader until null; the bootstrap loader is
		// represented by null, so its classes are not included.
		ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
		final List<Class<?>> classes = new ArrayList<>();
		while (currentClassLoader != null) {
			classes.addAll(getClassesFromClassLoader(currentClassLoader));
			currentClassLoader = currentClassLoader
				.getParent();
		}
		return classes;
	}

	public static void invokeMethodIfPossible(@NonNull final Object controller, @NonNull final String methodName) {
		// Declared methods of any access come before public inherited ones; the first name match
		// wins, whatever its parameters, and a missing method makes the call a no-op.
		final Optional<Method> opt = Stream
			.concat(Arrays.stream(
				controller.getClass().getDeclaredMethods()), Arrays.stream(controller
					.getClass().getMethods()))
			.filter(m -> m.getName().equals(methodName)).findFirst();
		if (opt.isPresent()) {
			try {
				opt.get().invoke(controller);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Collects declared fields of the type and each superclass up to Object, subclass first,
	 * including static and private ones, so a shadowed name can appear more than once.
	 */
	public static List<Field> getAllFields(@NonNull final Class<?> type) {
		final List<Field> fields = new ArrayList<>();
		getAllFields(fields, type);
		return fields;
	}

	private static void getAllFields(@NonNull final List<Field> fields, @NonNull final Class<?> type) {
		fields.addAll(Arrays.asList(type.getDeclaredFields()));

		if (type
			.getSuperclass() != null) {
			getAllFields(fields, type
				.getSuperclass());
		}
	}

	// newInstance kommt von neuer Compilation.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void recreateContext(@NonNull final Object newInstance, @NonNull final Object oldInstance,
			@NonNull final Map<Object, Object> instanceCorrelations,
			@NonNull final List<Class<? extends Object>> recompiledClasses) {
		// Registering oldInstance before walking its fields lets cyclic references back to it
		// resolve to newInstance; seeing the same old instance twice throws instead.
		if (instanceCorrelations
			.containsKey(oldInstance)) {
			throw new RuntimeException("Test");
		}
		instanceCorrelations.put(oldInstance, newInstance);

		final Class newClass = newInstance.getClass();
		final Class oldClass = oldInstance.getClass();

		final List<Field> newFields = getAllFields(newClass);
		final List<Field> oldFields = getAllFields(oldClass);

		for (final Field newField : newFields) {
			try {
				newField.setAccessible(true);

				// Fields are matched only by name, taking the first old field found; new fields
				// with no old counterpart keep their constructed values.
				final Optional<Field> opt = oldFields.stream()
					.filter(f -> f.getName().equals(newField.getName())).findAny();

				if (!opt
					.isPresent()) {
					continue;
				}
				final Field oldField = opt
					.get();
				oldField.setAccessible(true);

				final Object oldValue = oldField.get(oldInstance);

				// An old value that is already mapped is replaced by its counterpart, which keeps
				// shared references shared.
				if (instanceCorrelations
					.containsKey(oldValue)) {
					newField.set(newInstance, instanceCorrelations
						.get(oldValue));
					continue;
				}

				final Class<?> newFieldType = newField.getType();

				// The choice depends on the field's declared type: a recompiled type gets a new
				// instance from its no-argument constructor, filled recursively.
				if (oldValue != null && recompiledClasses
					.contains(newFieldType)) {

					final Object newSubUnitInstance = newFieldType.newInstance();

					recreateContext(newSubUnitInstance, oldValue, instanceCorrelations, recompiledClasses);
					newField.set(newInstance, newSubUnitInstance);
				} else {
					// Any other value, including null, is copied by reference without a deep copy.
					newField.set(newInstance, oldValue);
				}

			} catch (SecurityException | IllegalArgumentException | IllegalAccessException
					| InstantiationException e) {
				// A failing field is logged and the loop continues with the rest.
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void recreateContextOnAnnotation(@NonNull final Object newInstance, @NonNull final Object oldInstance,
			@NonNull final Map<Object, Object> instanceCorrelations,
			@NonNull final List<Class<? extends Object>> recompiledClasses) {
		if (instanceCorrelations
			.containsKey(oldInstance)) {
			throw new RuntimeException("Test");
		}
		instanceCorrelations.put(oldInstance, newInstance);

		final Class newClass = newInstance.getClass();
		final Class oldClass = oldInstance.getClass();

		// getFields only returns public fields, including inherited ones, and only those annotated
		// with RecreateContext are kept.
		final List<Field> newFields = Arrays.stream(newClass.getFields()).filter(f -> f
			.isAnnotationPresent(RecreateContext.class))
			.collect(Collectors.toList());

		for (final Field newField : newFields) {
			try {

				// getField throws NoSuchFieldException when the old class lacks a public field of
				// that name; that field is then logged and skipped.
				final Field oldField = oldClass.getField(newField.getName());

				final Object oldValue = oldField.get(oldInstance);

				// Records old value to the new instance's own previous value, unless already
				// mapped, before overwriting the field with the old value without recursion.
				if (!instanceCorrelations
					.containsKey(oldValue)) {
					instanceCorrelations.put(oldValue, newField
						.get(newInstance));
				}
				newField.set(newInstance, oldValue);

			} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	public static void createPackageStructures(@NonNull final Path path) throws Exception {
		// Errors.rethrow().wrap turns the IOException from each file into an unchecked one so it
		// can cross the forEach lambda.
		CollectionUtils.traverse(new FileTraversable(path), n -> n
			.getFileChildren().forEach(Errors.rethrow().wrap((final FileTraversable c) -> handleFileTraversable(c,
				path)
			)));

	}

	private static void handleFileTraversable(@NonNull final FileTraversable trav, @NonNull final Path rootPath)
			throws IOException {
		final List<String> lines = Files.readAllLines(trav.getPath(), StandardCharsets.ISO_8859_1);
		// Unlike parsePackagePathFromJavaFile this trims lines first; a file without a package
		// line is left where it is.
		lines.stream().filter(l -> l
			.trim()
			.startsWith("package ")).findFirst().ifPresent(Errors.rethrow().wrap((final String l) -> handlePackageLine(l, trav,
				rootPath)));
	}

	private static void handlePackageLine(@NonNull final String line, @NonNull final FileTraversable trav,
			@NonNull final Path rootPath) throws IOException {
		// For root "/src" and "package a.b;" the target directory is "/src/a/b" and the file
		// becomes "/src/a/b/Foo.java".
		final Path dir = Paths.get(rootPath.toString() + "/" + line
			.replaceAll(";", "").replaceAll("package ", "").trim().replaceAll("\\.", "/"));
		final Path file = Paths.get(dir.toString() + "/" + trav.getPath().getFileName());
		// Paths are compared as strings, so a file already at its target location is left alone.
		if (trav.getPath()
			.toString().equals(file
				.toString())) {
			return;
		}
		Files.createDirectories(dir);
		// Copy then delete acts as a move; Files.copy without options throws if the target exists,
		// and the source is then kept.
		Files.copy(trav.getPath(), file);
		Files.delete(trav
			.getPath());
	}

}
