/*
 * Checks that users and groups written through UserGroupDao read back unchanged from a database
 * that is reset before each test. setUp inserts three users and keeps the id of each one from
 * getLastInsertId. The tests use those ids to check the order that each list query returns, and
 * what updates and deletes change. The group test stores lists of member ids and checks that each
 * list comes back in its original order, including an empty list.
 */
package com.dorvibex.fakechat.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvibex.fakechat.TestSupport;
import com.dorvibex.fakechat.bean.Group;
import com.dorvibex.fakechat.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads and writes of users and groups through UserGroupDao on the real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class UserGroupDaoTest {
    /**
     * Fetched from getInstance after every reset, so each test gets a DAO on empty tables.
     */
    private UserGroupDao dao;
    /**
     * The User constructor arguments are name, head path, state, head type and role, as
     * usersRoundTrip reads them back; "Me" is the only row with role -1.
     */
    private int me;
    private int ann;
    private int bob;

    @Before
    public void setUp() {
        // The reset must come first, so the three inserts below produce the only rows and the ids
        // that the tests compare against.
        TestSupport.resetDatabase();
        dao = UserGroupDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insertUser(new User("Me", "123", 0, 0, -1));
        // getLastInsertId is read straight after each insert; reading it later would give Bob's id
        // for every variable.
        me = dao.getLastInsertId();
        dao.insertUser(new User("Ann", "file:///head/ann.jpg", 1, 3, 0));
        ann = dao.getLastInsertId();
        // Bob stores a null head path, so a null must survive the insert.
        dao.insertUser(new User("Bob", null, 0, 0, 0));
        bob = dao.getLastInsertId();
    }

    /** Users keep every column, "me" is role -1, and the lists filter by role and by id. */
    @Test
    public void usersRoundTrip() {
        User read = dao.getUser(ann);
        assertEquals("Ann", read.getUserName());
        assertEquals("file:///head/ann.jpg", read.getHeadPath());
        assertEquals(1, read.getState());
        assertEquals(3, read.getHeadType());
        assertEquals(0, read.getRole());
        // getCurrentUser finds the role -1 row, not simply the first row.
        assertEquals(me, dao.getCurrentUser().getId());

        // getUsers(true) includes the current user and getUsers(false) leaves it out; both keep
        // insertion order.
        assertEquals(Arrays.asList(me, ann, bob), ids(dao.getUsers(true)));
        assertEquals(Arrays.asList(ann, bob), ids(dao.getUsers(false)));
        assertEquals(Arrays.asList(me, bob), ids(dao.getUsersExcluding(Arrays.asList(ann))));
        // getUsersByIds follows the order of the ids it is given, so Bob comes before Me here.
        assertEquals(Arrays.asList(bob, me), ids(dao.getUsersByIds(Arrays.asList(bob, me))));
        // A DAO built directly on the helper, not through getInstance, must answer the same id
        // query.
        UserGroupDao fresh = new UserGroupDao(ChatDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList(ann), ids(fresh.getUsersByIds(Arrays.asList(ann))));

        read.setUserName("Anna");
        read.setHeadType(0);
        read.setHeadPath(null);
        dao.updateUser(read);
        // Read back after updateUser, so the cleared head path must arrive as null rather than
        // keep the old value.
        read = dao.getUser(ann);
        assertEquals("Anna", read.getUserName());
        assertEquals(0, read.getHeadType());
        assertNull(read.getHeadPath());

        dao.deleteUser(bob);
        assertEquals(Arrays.asList(me, ann), ids(dao.getUsers(true)));
        // A deleted user reads as null instead of throwing.
        assertNull(dao.getUser(bob));
    }

    /** A group's members are stored as JSON and read back in order, none as an empty list; updates and deletes touch one row. */
    @Test
    public void groupsRoundTrip() {
        // The constructor's id of 0 is never used afterwards; real ids come from getAllGroups.
        // Members are out of id order to prove that order is kept.
        dao.insertGroup(new Group(0, "All", null, Arrays.asList(bob, me, ann)));
        dao.insertGroup(new Group(0, "Pair", "file:///icon.jpg", Arrays.asList(me, bob)));
        List<Group> groups = dao.getAllGroups();
        assertEquals(2, groups.size());
        assertEquals("All", groups.get(0).getName());
        assertNull(groups.get(0).getIcon());
        assertEquals(Arrays.asList(bob, me, ann), groups.get(0).getUsersID());
        // getAllGroups lists groups in insertion order, so index 1 is "Pair".
        Group pair = dao.getGroup(groups.get(1).getId());
        assertEquals("file:///icon.jpg", pair.getIcon());
        assertEquals(Arrays.asList(me, bob), pair.getUsersID());

        pair.setName("Duo");
        pair.setUsersID(Arrays.asList(me, ann));
        dao.updateGroup(pair);
        assertEquals("Duo", dao.getGroup(pair.getId()).getName());
        assertEquals(Arrays.asList(me, ann), dao.getGroup(pair.getId()).getUsersID());
        // Updating "Pair" must leave the other group's members untouched.
        assertEquals(Arrays.asList(bob, me, ann), dao.getAllGroups().get(0).getUsersID());

        dao.insertGroup(new Group(0, "Empty", null, new ArrayList<Integer>()));
        // A group with no members must come back as an empty list, never null, from both
        // getAllGroups and getGroup.
        assertEquals(new ArrayList<Integer>(), dao.getAllGroups().get(2).getUsersID());
        assertEquals(new ArrayList<Integer>(), dao.getGroup(dao.getAllGroups().get(2).getId()).getUsersID());

        // groups still holds the earlier list, so index 0 is "All"; after the delete, "Pair" and
        // "Empty" remain.
        dao.deleteGroup(groups.get(0).getId());
        assertEquals(2, dao.getAllGroups().size());
        assertNull(dao.getGroup(groups.get(0).getId()));
    }

    /**
     * Maps users to their ids in list order, so equality checks both which users came back and
     * their order.
     */
    private static List<Integer> ids(List<User> users) {
        Integer[] ids = new Integer[users.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = users.get(i).getId();
        }
        return Arrays.asList(ids);
    }
}
