// Stand-in for Minecraft's ResourceLocation (host: Minecraft): an id printed and parsed as "namespace:path".
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    /** Parses "namespace:path"; without a colon the namespace is "minecraft". */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? fromNamespaceAndPath("minecraft", id)
                : fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    /** As {@link #parse}, or null when the text is no valid id. */
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
