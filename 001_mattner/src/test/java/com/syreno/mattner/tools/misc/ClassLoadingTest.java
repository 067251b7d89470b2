/*
 * Writes Java sources into a temporary folder, compiles them through ClassUtils, and checks the
 * classes returned, the errors reported, and loading from a jar built in the test. Each compile
 * result is a pair with the loaded classes as key and the compile errors as value.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassLoadingTest {

	@TempDir
	Path dir;

	/**
	 * Every class written here implements Supplier<String>, so a body without get fails to
	 * compile.
	 */
	private Path writeSource(String name, String body) throws Exception {
		return Files.writeString(dir.resolve(name + ".java"),
				"public class " + name + " implements java.util.function.Supplier<String> { " + body + " }");
	}

	@Test
	void compilesEveryJavaFileInAFolderTreeAndLoadsItsClasses() throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/Nested.java"), "package sub;\npublic class Nested {}");
		writeSource("Folder", "public String get() { return \"folder\"; }");

		// Expected to find sub/Nested.java as well and to load it under its package name,
		// sub.Nested.
		var result = ClassUtils.compileJavaFilesInFolderRecursive(dir);

		assertTrue(result.getValue().isEmpty());
		assertTrue(result.getKey().stream().anyMatch(c -> c.getName().equals("Folder")));
		assertTrue(result.getKey().stream().anyMatch(c -> c.getName().equals("sub.Nested")));
	}

	@Test
	void compileFilesReportsErrorsAndLoadsThroughTheGivenLoader() throws Exception {
		var loader = new URLClassLoader(new URL[] { dir.toUri().toURL() });
		var result = ClassUtils.compileFiles(loader,
				List.of(writeSource("Given", "public String get() { return \"given\"; }"), writeSource("Broken", "")));

		// Broken gives one error and is not loaded, which leaves only Given.
		assertEquals(1, result.getValue().size());
		assertEquals(List.of("Given"), result.getKey().stream().map(Class::getName).toList());
		// After the removal, the loader is expected to list no classes.
		ClassUtils.removeClassFromClassLoader(loader, result.getKey().get(0));
		assertTrue(ClassUtils.getClassesFromClassLoader(loader).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	void loadsTheClassesOfAGivenTypeFromAJarIntoTheJvm() throws Exception {
		Files.writeString(dir.resolve("Other.java"), "public class Other {}");
		writeSource("FromJar", "public String get() { return \"jar\"; }");
		// Run for the .class files it leaves beside the sources, which the jar below is built
		// from.
		ClassUtils.compileJavaFilesInFolderRecursive(dir);
		Path jar = dir.resolve("lib.jar");
		try (var out = new JarOutputStream(Files.newOutputStream(jar))) {
			for (String name : List.of("Other.class", "FromJar.class")) {
				out.putNextEntry(new JarEntry(name));
				Files.copy(dir.resolve(name), (OutputStream) out);
			}
		}

		// Supplier.class is raw, so it is cast through Class<?> to the generic class type the
		// method takes.
		List<Class<Supplier<String>>> loaded = ClassUtils.loadClassesFromJar(jar.toString(), (Class<Supplier<String>>) (Class<?>) Supplier.class);

		// Only FromJar implements the requested type; Other is in the jar but filtered out.
		assertEquals(1, loaded.size());
		assertEquals("jar", loaded.get(0).getConstructor().newInstance().get());
		// Once loaded, FromJar is found among the JVM's Supplier implementations, and Other is
		// not.
		assertTrue(ClassUtils.getAllExtendingClassesInJvm(Supplier.class).contains(loaded.get(0)));
		assertFalse(ClassUtils.getAllExtendingClassesInJvm(Supplier.class).stream().anyMatch(c -> c.getName().equals("Other")));
	}
}
