package com.altero.pugpigbolt.net.tokenmigrator;

/**
 * A publication-specific module (named in config custom_native_modules and created by name) that
 * carries a reader's token over from an older app into the named auth provider's storage, so an
 * update does not sign the reader out.
 */
public interface TokenMigrator {

    /**
     * Called before the provider is set up; does nothing when there is nothing left to migrate.
     */
    void migrateIfNeeded(String authName);
}
