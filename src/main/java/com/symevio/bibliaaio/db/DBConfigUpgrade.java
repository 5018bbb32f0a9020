/*
 * A database config that reads and writes the previously installed schema version through
 * MetadataDB under CURRENT_VERSION_DB, with 0 when none is stored.
 */
package com.symevio.bibliaaio.db;

import android.content.Context;

import com.symevio.bibliaaio.util.MetadataDB;
import com.symevio.dal.DBConfig;

public class DBConfigUpgrade extends DBConfig {

	public DBConfigUpgrade(Context context, String dbName, int version, String packageName, int... minVersion){
		// Only the first minVersion value is used; passing none gives 1.
		super(context, dbName, version, packageName,((minVersion.length > 0) ? minVersion[0] : 1  ));
	}
	
	@Override
	public int getOldVersion(){
		int version = 0;
		version = MetadataDB.getInstance(getContext()).get("CURRENT_VERSION_DB",new int[]{ 0	});
		return version;
	}
	
	@Override
	public void setOldVersion(int version){
		MetadataDB.getInstance(getContext()).set("CURRENT_VERSION_DB", version);
	}


}
