/*
 * Wraps a filesystem path as a node in a Traversable tree whose children are the subdirectories,
 * while regular files are listed separately. Each child keeps a link back to the node that listed
 * it, and every call reads the disk again, so results follow the current state of the directory.
 */
package com.syreno.mattner.tools.collections;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.NonNull;

public class FileTraversable implements Traversable {

    @Getter
    private final Path path;
    private final FileTraversable parent;

    /**
     * Makes a root node; its parent stays null, which is how getParent marks the top of the tree.
     */
    public FileTraversable(@NonNull Path path) {
        this(path, null);
    }

    private FileTraversable(Path path, FileTraversable parent) {
        this.path = path;
        this.parent = parent;
    }

    // the sub directories, so that a traversal visits every directory of the tree
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Traversable> List<T> getChildren() {
        return (List<T>) listChildren(Files::isDirectory);
    }

    /**
     * Regular files are left out of getChildren, so callers that need them ask here.
     */
    public List<FileTraversable> getFileChildren() {
        return listChildren(Files::isRegularFile);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Traversable> T getParent() {
        return (T) parent;
    }

    /**
     * Lists only the direct entries of this path, never recursing. Each entry the filter accepts
     * is wrapped with this node as its parent. The try closes the directory stream, and an
     * IOException, for example on a path that is not a directory, is rethrown unchecked.
     */
    private List<FileTraversable> listChildren(Predicate<Path> filter) {
        try (Stream<Path> children = Files.list(path)) {
            return children.filter(filter).map(child -> new FileTraversable(child, this)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
