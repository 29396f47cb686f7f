/*
 * Robolectric tests that run CommonDao against a real SQLite file. They cover saving, loading,
 * querying, paging, updating, deleting and dropping entities, foreign key checks, error cases,
 * null and unserializable fields, transactions, and the SQL and ContentValues that SQLManager
 * builds. Each test gets a fresh DAO with the Person and Pet tables created in open, and close
 * closes the database.
 */
package org.evrinia.common.database.sqlite.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.evrinia.common.database.sqlite.annontation.Constraint;
import org.evrinia.common.database.sqlite.annontation.ForeignKey;
import org.evrinia.common.database.sqlite.annontation.Id;
import org.evrinia.common.database.sqlite.exception.CommonDatabaseException;
import org.evrinia.common.database.sqlite.exception.NoIdException;
import org.evrinia.common.database.sqlite.exception.OpenDataBaseErrorException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CommonDao and SQLManager on a real SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDaoTest {

	/**
	 * Covers every converter branch: an auto Integer id, a not-null text column, a Date stored as
	 * milliseconds, a boolean stored as 0 or 1, and a list stored as a blob.
	 */
	public static class Person {
		@Id(isAuto = true)
		private Integer id;
		@Constraint(canbeNull = false)
		private String name;
		private Date birthday;
		private boolean married;
		private ArrayList<String> tags;

		public Person() {
		}

		/**
		 * The tags array is copied into a new ArrayList, so passing no tags gives an empty list,
		 * not null.
		 */
		Person(String name, long birthday, boolean married, String... tags) {
			this.name = name;
			this.birthday = new Date(birthday);
			this.married = married;
			this.tags = new ArrayList<String>(Arrays.asList(tags));
		}

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getBirthday() { return birthday; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public boolean isMarried() { return married; }
		public void setMarried(boolean married) { this.married = married; }
		public ArrayList<String> getTags() { return tags; }
		public void setTags(ArrayList<String> tags) { this.tags = tags; }
	}

	/**
	 * Both columns are int, and owner must point at an existing Person row.
	 */
	public static class Pet {
		@Id(isAuto = true)
		private int id;
		@ForeignKey(targetClass = Person.class)
		private int owner;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public int getOwner() { return owner; }
		public void setOwner(int owner) { this.owner = owner; }
	}

	/**
	 * Has a non-auto String id and field defaults, and is used to see which ContentValues include
	 * the id.
	 */
	public static class Tag {
		@Id(isAuto = false)
		private String code = "t1";
		private String label = "first";

		public String getCode() { return code; }
		public String getLabel() { return label; }
	}

	public static class NoId {
		private String name;

		public String getName() { return name; }
	}

	private CommonDao dao;

	@Before
	public void open() throws Exception {
		dao = new CommonDao();
		dao.openDB(RuntimeEnvironment.getApplication(), "test.db");
		// Person is created before Pet, so the parent table comes first for Pet's foreign key.
		dao.createTable(Person.class);
		dao.createTable(Pet.class);
	}

	@After
	public void close() {
		dao.close();
	}

	@Test
	public void entitiesGoThroughTheirWholeLife() {
		Person ann = (Person) dao.save(new Person("Ann", 1000L, true, "a", "b"));
		Person bob = (Person) dao.save(new Person("Bob", 2000L, false));
		// Auto ids start at 1 in the fresh table and follow the order of the saves.
		assertEquals(Integer.valueOf(1), ann.getId());
		assertEquals(Integer.valueOf(2), bob.getId());
		assertEquals("Ann", ann.getName());
		assertEquals(new Date(1000L), ann.getBirthday());
		assertTrue(ann.isMarried());
		assertEquals(Arrays.asList("a", "b"), ann.getTags());

		assertEquals("Bob", ((Person) dao.get(Person.class, 2)).getName());
		// The unmarried filter uses "0", the stored form of false produced by DBTypeConverter.
		List<?> unmarried = dao.queryForList(Person.class, "select * from Person where married = ?", new String[] { "0" });
		assertEquals(1, unmarried.size());
		assertEquals("Bob", ((Person) unmarried.get(0)).getName());
		// With rows ordered by id, the paging arguments 1, 1 must return only the second row, id
		// 2.
		List<?> page = dao.queryForList(Person.class, "select * from Person order by id", 1, 1);
		assertEquals(1, page.size());
		assertEquals(Integer.valueOf(2), ((Person) page.get(0)).getId());

		bob.setName("Robert");
		dao.update(bob);
		assertEquals("Robert", ((Person) dao.get(Person.class, 2)).getName());
		dao.delete(ann);
		assertNull(dao.get(Person.class, 1));

		// The child table is dropped before its parent; after that, any query on Person must fail.
		dao.dropTable(Pet.class);
		dao.dropTable(Person.class);
		assertThrows(Exception.class, () -> dao.queryForList(Person.class, "select * from Person"));
	}

	@Test
	public void aForeignKeyNeedsItsParentRow() {
		Pet pet = new Pet();
		pet.setOwner(99);
		// No Person 99 exists, so the foreign key must reject the save.
		assertThrows(CommonDatabaseException.class, () -> dao.save(pet));
		Person owner = (Person) dao.save(new Person("Ann", 1000L, true));
		pet.setOwner(owner.getId());
		assertEquals(owner.getId().intValue(), ((Pet) dao.save(pet)).getOwner());
	}

	@Test
	public void errorPathsThatTheDaoChecks() {
		assertThrows(NoIdException.class, () -> dao.createTable(NoId.class));
		Person ghost = new Person("Ghost", 0L, false);
		ghost.setId(42);
		// No row 42 exists, so update and delete must fail rather than silently touching nothing.
		assertThrows(CommonDatabaseException.class, () -> dao.update(ghost));
		assertThrows(CommonDatabaseException.class, () -> dao.delete(ghost));
		// A folder that does not exist cannot hold the database file.
		assertThrows(OpenDataBaseErrorException.class, () -> new CommonDao().openDB("/no/such/folder", "x.db", false));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nullFieldsAreStoredAsNullAndAnUnserializableValueIsRefused() {
		Person nil = new Person("Nil", 0L, false);
		// Null Date and list fields must come back as SQL NULL.
		nil.setBirthday(null);
		nil.setTags(null);
		Person saved = (Person) dao.save(nil);
		assertNull(saved.getBirthday());
		assertNull(saved.getTags());

		Person odd = new Person("Odd", 0L, false);
		((List<Object>) (List<?>) odd.getTags()).add(new Object());
		assertThrows(CommonDatabaseException.class, () -> dao.save(odd));
		// Only Nil is stored, so the failed save left no partial row behind.
		assertEquals(1, dao.queryForList(Person.class, "select * from Person").size());
	}

	@Test
	public void rollbackDropsWorkAndCommitKeepsIt() {
		dao.beginTransaction();
		dao.save(new Person("Gone", 0L, false));
		// Rolling back must discard the save made inside the transaction.
		dao.rollback();
		assertTrue(dao.queryForList(Person.class, "select * from Person").isEmpty());

		dao.beginTransaction();
		dao.save(new Person("Kept", 0L, false));
		dao.commitTransaction();
		// A one-element array lets the lambda hand its count back, because captured locals must be
		// effectively final.
		final int[] rows = new int[1];
		// execute passes the open database to the SQLiteExecution lambda.
		dao.execute(db -> rows[0] = (int) DatabaseUtils.queryNumEntries(db, "Person"));
		assertEquals(1, rows[0]);
	}

	@Test
	public void sqlManagerGivesSqlWithParametersInPlaceholderOrder() {
		SQLManager sqlManager = new SQLManager();
		Person p = new Person("Ann", 1000L, true);
		p.setId(7);
		List<Object> params = new ArrayList<Object>();
		// The auto id is left out and the params come back in placeholder order; tags is an empty
		// list, not null.
		assertEquals("insert into Person(name,birthday,married,tags) values (?,?,?,?)", sqlManager.createInsertSQL(p, params));
		assertEquals(Arrays.asList("Ann", new Date(1000L), true, new ArrayList<String>()), params);

		params.clear();
		// The id comes last and matches the final placeholder after where 1=1.
		assertEquals("update Person set name = ?,birthday = ?,married = ?,tags = ? where 1=1  and id = ?",
				sqlManager.createUpdateSQL(p, params));
		assertEquals(7, params.get(4));

		ContentValues update = sqlManager.createUpdateContentValues(p);
		assertFalse(update.containsKey("id"));
		assertEquals("Ann", update.getAsString("name"));
		// The Date is stored as its epoch milliseconds, 1000.
		assertEquals(Long.valueOf(1000L), update.getAsLong("birthday"));
		// A non-auto id is written by createObjectContentValuesWithoutId but left out of the
		// update values.
		assertEquals("t1", sqlManager.createObjectContentValuesWithoutId(new Tag()).getAsString("code"));
		assertFalse(sqlManager.createUpdateContentValues(new Tag()).containsKey("code"));
		assertEquals("first", sqlManager.createUpdateContentValues(new Tag()).getAsString("label"));

		p.setBirthday(null);
		ContentValues nulls = sqlManager.createObjectContentValuesWithoutId(p);
		// A null field is put as an explicit null, so the column is cleared rather than skipped.
		assertTrue(nulls.containsKey("birthday"));
		assertNull(nulls.get("birthday"));
	}
}
