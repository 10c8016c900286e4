/*
 * Tests BusinessObjectQueryHelper against real bill tables on the basedata route and configuration
 * rows in wf_confcenter on the workflow route. The bills are created once for the class. The
 * configuration table is emptied before each test, so an entry limit set in one test cannot leak
 * into another. The tests cover loading a bill with or without a field list and an entry limit,
 * parsing that limit from JSON, and existence checks for odd keys. They also show how a
 * BusinessObjectQuery extension registered under "default" replaces the built-in provider until it
 * is unregistered.
 */
package kd.bos.workflow.relservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.extension.ExtensionFactory;
import kd.bos.workflow.relservice.biz.BusinessObjectQuery;
import kd.bos.workflow.relservice.biz.DefaultBusinessObjectQuery;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;
import kd.bos.workflow.util.WfComConfigurationUtil;

class BusinessObjectQueryHelperTest {
    /**
     * Entity whose table bo_demo has a numeric key; its entries live in bo_demo_entry and point to
     * their bill through parentid.
     */
    static final String ENTITY = "bo_demo";

    /** A registered "default" extension: the bill of any key is the one it was given. */
    public static class FixedQuery implements BusinessObjectQuery {
        /**
         * The extension is registered by class name, so the test cannot hand over an instance; the
         * bill to return is set through this static field, which every instance shares.
         */
        static DynamicObject answer;

        @Override
        public DynamicObject findBusinessObject(String businessKey, String entityNumber, String fields, BusinessObjectQueryContext context) {
            return answer;
        }

        @Override
        public boolean exist(String entityNumber, Object businessKey, BusinessObjectQueryContext context) {
            // Always false, so a false result for bill 1, which does exist, proves the call went
            // through this extension rather than the default provider.
            return false;
        }
    }

    @BeforeAll
    static void createBills() {
        DB.execute(DBRoute.basedata, "create table if not exists bo_demo (id bigint primary key, billno varchar(20), amount int)");
        DB.execute(DBRoute.basedata, "create table if not exists bo_demo_entry (id bigint primary key, parentid bigint, qty int)");
        DB.execute(DBRoute.basedata, "create table if not exists bo_text (id varchar(20) primary key, name varchar(20))");
        for (String table : List.of("bo_demo", "bo_demo_entry", "bo_text")) {
            DB.execute(DBRoute.basedata, "delete from " + table);
        }
        DB.execute(DBRoute.basedata, "insert into bo_demo values (1, 'BO-1', 10)");
        // Bill 1 owns entries 1 to 3; entry 4 points at parent 2, which has no bill, so a full
        // load of bill 1 counts 3 entries, not 4.
        DB.execute(DBRoute.basedata, "insert into bo_demo_entry values (1, 1, 5), (2, 1, 6), (3, 1, 7), (4, 2, 8)");
        // bo_text has a string key, so it checks that non-numeric keys load and exist.
        DB.execute(DBRoute.basedata, "insert into bo_text values ('A-1', 'text key')");
    }

    @BeforeEach
    void clearSettings() {
        DB.execute(DBRoute.workflow, "delete from wf_confcenter");
    }

    private static void maxEntryCount(String json) {
        // Stores the JSON, which maps entity numbers to entry limits, as the maxEntryCount
        // setting.
        DB.execute(DBRoute.workflow, "insert into wf_confcenter (key, value) values ('maxEntryCount', ?)", json);
    }

    private static int entries(DynamicObject bill) {
        return ((List<?>) bill.get("bo_demo_entry")).size();
    }

    @Test
    void aLocalBillLoadsWithItsEntriesUpToTheConfiguredLimit() {
        // With no fields, no context and no limit, the whole bill loads with all three entries.
        DynamicObject whole = BusinessObjectQueryHelper.findBusinessObject("1", ENTITY, null, null);
        assertEquals("BO-1", whole.getString("billno"));
        assertEquals(3, entries(whole));

        // A limit of 2 for bo_demo cuts the three entries to two when the context is LOCAL; the
        // "other" key has no effect on this entity.
        maxEntryCount("{\"bo_demo\": 2, \"other\": 1}");
        BusinessObjectQueryContext local = new BusinessObjectQueryContext();
        local.setDataSourceType("LOCAL");
        assertEquals(2, entries(BusinessObjectQueryHelper.findBusinessObject("1", ENTITY, null, local)));

        // With a field list, only the primary key and the listed field come back, and no entries.
        DynamicObject listed = BusinessObjectQueryHelper.findBusinessObject("1", ENTITY, "billno", null);
        assertEquals(Map.of("id", 1L, "billno", "BO-1"), listed.getValues());
        assertEquals("text key", BusinessObjectQueryHelper.findBusinessObject("A-1", "bo_text", null, null).getString("name"));
    }

    @Test
    void theEntryLimitIsReadFromTheJsonSetting() {
        // With no setting, the limit is -1.
        assertEquals(-1, WfComConfigurationUtil.getMaxEntryCount(ENTITY));
        // A quoted number is accepted, so "1000" reads as 1000, while an entity missing from the
        // map still gets -1.
        maxEntryCount("{\"bo_demo\": \"1000\"}");
        assertEquals(1000, WfComConfigurationUtil.getMaxEntryCount(ENTITY));
        assertEquals(-1, WfComConfigurationUtil.getMaxEntryCount("other"));
        // The raw setting comes back unparsed.
        assertEquals("{\"bo_demo\": \"1000\"}", WfComConfigurationUtil.getConfigCenterVal("maxEntryCount"));

        // Cleared first because maxEntryCount inserts another row under the same key.
        clearSettings();
        // A value that is not a number, or text that is not JSON, falls back to -1 rather than
        // throwing.
        maxEntryCount("{\"bo_demo\": \"many\"}");
        assertEquals(-1, WfComConfigurationUtil.getMaxEntryCount(ENTITY));
        clearSettings();
        maxEntryCount("not json");
        assertEquals(-1, WfComConfigurationUtil.getMaxEntryCount(ENTITY));
    }

    @Test
    void existIsFalseForAMissingKeyEntityOrBill() {
        // The key matches whether it is given as String "1" or Integer 1. Long 2 names no bill. A
        // null key, a blank entity, an unknown entity, or a non-numeric key for a numeric-keyed
        // entity all give false rather than an error.
        assertTrue(BusinessObjectQueryHelper.exist(ENTITY, "1", null));
        assertTrue(BusinessObjectQueryHelper.exist(ENTITY, 1, null));
        assertTrue(BusinessObjectQueryHelper.exist("bo_text", "A-1", null));
        assertFalse(BusinessObjectQueryHelper.exist(ENTITY, 2L, null));
        assertFalse(BusinessObjectQueryHelper.exist(ENTITY, null, null));
        assertFalse(BusinessObjectQueryHelper.exist(" ", "1", null));
        assertFalse(BusinessObjectQueryHelper.exist("bo_unknown", "1", null));
        assertFalse(BusinessObjectQueryHelper.exist(ENTITY, "abc", null));
    }

    @Test
    void metadataComesFromTheEntityAndARegisteredDefaultTakesOver() {
        // The primary key of bo_demo is a LongProp and that of bo_text is not; with no extension
        // registered, the provider is DefaultBusinessObjectQuery.
        MainEntityType type = BusinessObjectQueryHelper.getDataEntityType(ENTITY);
        assertInstanceOf(LongProp.class, type.getPrimaryKey());
        assertFalse(BusinessObjectQueryHelper.getDataEntityType("bo_text").getPrimaryKey() instanceof LongProp);
        assertInstanceOf(DefaultBusinessObjectQuery.class, BusinessObjectQueryHelper.getBusinessObjectProvider(ENTITY, null));

        // A fresh, empty object of the entity's type, compared by identity below.
        FixedQuery.answer = new DynamicObject(type);
        ExtensionFactory.register(BusinessObjectQuery.class, "default", FixedQuery.class.getName());
        try {
            // While FixedQuery is registered, findBusinessObject returns its object unchanged, and
            // exist turns false for a bill that exists.
            assertSame(FixedQuery.answer, BusinessObjectQueryHelper.findBusinessObject("1", ENTITY, null, null));
            assertFalse(BusinessObjectQueryHelper.exist(ENTITY, "1", null));
        } finally {
            // Unregistered in finally, so a failed assertion cannot leave the extension active for
            // later tests.
            ExtensionFactory.unregister(BusinessObjectQuery.class, "default");
        }
        // Back on the default provider, a key with no bill gives null.
        assertNull(BusinessObjectQueryHelper.findBusinessObject("9", ENTITY, null, null));
    }
}
