/*
 * Declares no members, so it serves only as a type.
 */
package com.lordavia.core.ads;

public interface AdSlot {

}
