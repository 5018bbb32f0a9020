package com.symevio.dal.upgrade;

import com.symevio.dal.Upgradeable;

/**
 * The name DBConfig's callers use for Upgradeable; it adds nothing, so either type can be set as
 * a DBConfig's listener.
 */
public interface UpgradeListener extends Upgradeable {
}
