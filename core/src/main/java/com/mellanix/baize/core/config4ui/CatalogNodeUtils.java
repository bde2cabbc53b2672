package com.mellanix.baize.core.config4ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Walks catalog trees.
 */
public class CatalogNodeUtils {

    /**
     * Nodes with equal numbers are ordered by name; null names also go last.
     */
    private static final Comparator<CatalogNode> ORDER = Comparator
            .comparing(CatalogNode::getSortNo, Comparator.nullsLast(Comparator.naturalOrder()))
            .thenComparing(CatalogNode::getName, Comparator.nullsLast(Comparator.naturalOrder()));

    /**
     * Sorts every level of the tree by sort number, then name; nodes without a number come last.
     */
    public static void sort(List<CatalogNode> nodes) {
        // Sorts in place, so every level's list must be mutable and no node's children may be
        // null.
        nodes.sort(ORDER);
        for (CatalogNode node : nodes) {
            sort(node.getChildren());
        }
    }

    /**
     * The first node of the tree, depth first, with the id, or null.
     */
    public static CatalogNode findById(List<CatalogNode> nodes, String id) {
        // Walks the whole tree even after a match, so cost grows with tree size.
        List<CatalogNode> found = findByCondition(nodes, node -> Objects.equals(node.getId(), id));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every node of the tree, the given ones included, that matches, depth first.
     */
    public static List<CatalogNode> findByCondition(List<CatalogNode> nodes, Predicate<CatalogNode> condition) {
        List<CatalogNode> found = new ArrayList<>();
        for (CatalogNode node : nodes) {
            if (condition.test(node)) {
                found.add(node);
            }
            // A parent comes before its descendants, and they come before its next sibling.
            found.addAll(findByCondition(node.getChildren(), condition));
        }
        return found;
    }
}
