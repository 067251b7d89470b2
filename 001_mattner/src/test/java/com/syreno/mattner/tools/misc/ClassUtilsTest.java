/*
 * Checks ClassUtils' reflective helpers on the nested Unit class. It covers printing getter and
 * field values, calling methods by name, copying state from an old instance into a new one, and
 * moving Java files into package folders.
 */
package com.syreno.mattner.tools.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassUtilsTest {

	public static class Base {
		/**
		 * Private field in the superclass, used to check that getAllFields reaches fields up the
		 * hierarchy.
		 */
		private String name = "base";
	}

	public static class Unit extends Base {
		private int count;
		/**
		 * Lets a test build a cycle of instances.
		 */
		private Unit child;
		@RecreateContext
		public String kept;
		public String notKept;

		public int getCount() {
			return count;
		}

		public void increment() {
			count++;
		}
	}

	@Test
	void readsFieldAndGetterValuesOfAnObject() {
		Unit unit = new Unit();
		unit.count = 3;

		// Values start at column 11: Count: is 6 characters plus 5 spaces, just as notKept: is 8
		// plus 3.
		assertEquals("Count:     3", ClassUtils.getAllGetterValuesAsString(unit));
		// Excluding KEPT also drops kept, so names match regardless of case. Base's name field is
		// not listed.
		assertEquals("count:     3\nnotKept:   null", ClassUtils.getAllFieldValuesAsString(unit, "child", "KEPT"));
		assertTrue(ClassUtils.getAllFields(Unit.class).stream().anyMatch(f -> f.getName().equals("name")));
		ClassUtils.invokeMethodIfPossible(unit, "increment");
		// A missing method is ignored without an exception, so the count ends at 4.
		ClassUtils.invokeMethodIfPossible(unit, "missing");
		assertEquals(4, unit.count);
	}

	@Test
	void recreatesTheContextOfAnOldInstanceInARecompiledOne() {
		Unit old = new Unit();
		old.count = 5;
		old.child = new Unit();
		old.child.child = old;
		old.child.count = 7;
		Unit recreated = new Unit();

		// The cycle old, child, old must come back as recreated, new child, recreated, with the
		// child copied rather than shared. The map pairs each old object with its new one, as the
		// next test shows.
		ClassUtils.recreateContext(recreated, old, new HashMap<>(), List.of(Unit.class));

		assertEquals(5, recreated.count);
		assertNotSame(old.child, recreated.child);
		assertEquals(7, recreated.child.count);
		assertSame(recreated, recreated.child.child);
		// Fresh instances with a null child must not throw.
		ClassUtils.recreateContext(new Unit(), new Unit(), new HashMap<>(), List.of(Unit.class));
	}

	@Test
	void recreatesOnlyAnnotatedPublicFields() {
		Unit old = new Unit();
		old.kept = "kept";
		old.notKept = "old";
		Unit recreated = new Unit();
		var correlations = new HashMap<Object, Object>();

		ClassUtils.recreateContextOnAnnotation(recreated, old, correlations, List.of(Unit.class));

		assertEquals("kept", recreated.kept);
		assertNull(recreated.notKept);
		// The correlation map pairs the old instance with the new one.
		assertSame(recreated, correlations.get(old));
	}

	@Test
	void movesJavaFilesIntoTheFoldersOfTheirPackage(@TempDir Path dir) throws Exception {
		Path source = Files.writeString(dir.resolve("A.java"), "package a.b;\nclass A {}");
		Files.writeString(Files.createDirectories(dir.resolve("x")).resolve("B.java"), "class B {}");

		assertEquals("a.b", ClassUtils.parsePackagePathFromJavaFile(source));
		// A.java moves to a/b, as its package line says; B.java has no package line and stays in
		// x.
		ClassUtils.createPackageStructures(dir);

		assertFalse(Files.exists(source));
		assertTrue(Files.exists(dir.resolve("a/b/A.java")));
		assertTrue(Files.exists(dir.resolve("x/B.java")));
	}
}
