/*
 * Holds two strings whose equality, hash and text depend on kind. Kind 1 compares both fields by
 * value, allowing nulls, and prints them; any other kind uses Object's identity behaviour.
 */
package com.vivo.fingerprintui.util;

public final class TypedPair {
    public String first;
    public String second;
    public final int kind;

    public TypedPair(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {
        switch (kind) {
        case 1:
            if (!(o instanceof TypedPair)) return false;
            TypedPair other = (TypedPair) o;
            // Fields match when both are null or are equal by equals(); the other object's kind is
            // not compared.
            if (this.first == null ? other.first != null : !this.first.equals(other.first)) return false;
            if (this.second == null ? other.second != null : !this.second.equals(other.second)) return false;
            return true;
        default: break;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        switch (kind) {
        case 1:
            {
                final int result;
                // The hash is the XOR of the two field hashes, with null counting as 0. So two
                // null fields give 0, and so do equal strings in both fields.
                if (first == null) result = 0;
                else result = first.hashCode();
                if (second == null) return result;
                else return result ^ second.hashCode();
            }
        default:
            return super.hashCode();
        }
    }

    @Override
    public String toString() {
        final String str;
        switch (kind) {
        case 1:
            // Null fields print as "null", for example Pair{a null}.
            return "Pair{" + String.valueOf(first) + " " + String.valueOf(second) + "}";
        default:
            str = super.toString();
        }
        return str;
    }
}
