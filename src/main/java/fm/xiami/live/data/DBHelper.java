/*
 * Creates and versions the local SQLite database through ORMLite: the first open creates the Live
 * and CacheLive tables, and any version change drops and recreates both.
 */
package fm.xiami.live.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
	public static final String DB_NAME = "Live";
	public static final int DB_VERSION = 6;
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		try {
			TableUtils.createTableIfNotExists(cs, Live.class);
			TableUtils.createTableIfNotExists(cs, CacheLive.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion,
			int newVersion) {
		try {
			TableUtils.dropTable(cs, Live.class, false);
			TableUtils.dropTable(cs, CacheLive.class, false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Recreating after the drops means an upgrade keeps the schema but loses all stored rows;
		// failed drops are only printed, and onCreate still runs.
		onCreate(db, cs);
	}

}
