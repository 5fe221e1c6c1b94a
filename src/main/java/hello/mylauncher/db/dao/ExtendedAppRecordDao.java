/*
 * Adds no methods, so it is AppRecordDao under a second name.
 */
package hello.mylauncher.db.dao;

public interface ExtendedAppRecordDao extends AppRecordDao {

}
