/*
 * Lets a caller fetch the entry coordinator attached to any object that implements this interface.
 */
package com.alnobex.immersiveworldentry.client;

public interface ClientEntryAccess {
    ClientEntryCoordinator immersiveWorldEntry$getClientEntryCoordinator();
}
