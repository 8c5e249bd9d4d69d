/*
 * Runs Topic against the social persistence unit, with a fresh factory and entity manager opened
 * before each test and closed after it. The tests cover cascading storage and removal with derived
 * columns, the named queries, and bulk ownership transfer. They also cover Hibernate Search
 * keyword and faceted queries, XML and JSON output of a loaded topic, and path uniqueness. Data is
 * committed, and the context cleared, before reads, so results come from the database or the index
 * rather than from cached instances.
 */
package renretia.social.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;
import javax.persistence.TypedQuery;
import javax.xml.bind.JAXBContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.search.jpa.FullTextEntityManager;
import org.hibernate.search.jpa.FullTextQuery;
import org.hibernate.search.jpa.Search;
import org.hibernate.search.query.dsl.QueryBuilder;
import org.hibernate.search.query.facet.Facet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Topics stored, queried, searched and written through the {@code social} persistence unit.
 */
public class TopicStoreTest {

    private EntityManagerFactory emf;
    private EntityManager em;

    @Before
    public void open() {
        emf = Persistence.createEntityManagerFactory("social");
        em = emf.createEntityManager();
    }

    @After
    public void close() {
        em.close();
        emf.close();
    }

    @Test
    public void storesTopicWithItsAnnotationsAndRemovesThemWithIt() {
        em.getTransaction().begin();
        Profile alice = profile("alice");
        Link first = persist(new Link());
        Link second = persist(new Link());
        SavedQuery saved = persist(new SavedQuery());
        // The topic is private and created by alice, so its stored namespace should become alice's
        // id and its accessibility private.
        Topic topic = topic(alice, "Open data", "open", true, 1000);
        topic.setAnnotations(new ArrayList<>(Arrays.asList(first, second)));
        topic.setSavedQueries(new ArrayList<>(Arrays.asList(saved)));
        persist(topic);
        em.getTransaction().commit();
        // Clearing makes find load the topic and its collections from the database instead of
        // returning the cached instance.
        em.clear();

        Topic stored = em.find(Topic.class, topic.getId());
        assertEquals("alice", stored.getCreator().getUserId());
        assertEquals(2, stored.getAnnotations().size());
        assertEquals(1, stored.getSavedQueries().size());
        // Native SQL reads the raw TK_TOPIC columns, which shows that the derived values are
        // stored and not only computed on read.
        Object[] derived = (Object[]) em.createNativeQuery(
                "select namespace, accessibility from TK_TOPIC where id = ?1")
                .setParameter(1, topic.getId()).getSingleResult();
        // The namespace holds the creator id as decimal text; for example, an id of 7 would be
        // stored as "7".
        assertEquals(String.valueOf(alice.getId()), derived[0]);
        assertEquals("private", derived[1]);

        em.getTransaction().begin();
        // Removing the topic must also remove both links and the saved query, which the counts
        // below check.
        em.remove(stored);
        em.getTransaction().commit();
        // A JPQL count returns a Long, hence 0L; an int 0 would box to Integer and never equal it.
        assertEquals(0L, em.createQuery("select count(a) from Annotation a").getSingleResult());
        assertEquals(0L, em.createQuery("select count(q) from SavedQuery q").getSingleResult());
    }

    @Test
    public void namedQueriesHideOthersPrivateTopicsAndTransferOwnership() {
        em.getTransaction().begin();
        Profile alice = profile("alice");
        Profile bob = profile("bob");
        // Creation times from 1000 to 4000 ms give a fixed newest-first order of Delta, Gamma,
        // Beta, Alpha; Beta and Delta are private.
        persist(topic(alice, "Alpha", "a", false, 1000));
        persist(topic(alice, "Beta", "p", true, 2000));
        persist(topic(bob, "Gamma", "g", false, 3000));
        persist(topic(bob, "Delta", "p", true, 4000));
        em.getTransaction().commit();

        assertEquals(Arrays.asList("Delta", "Gamma", "Beta", "Alpha"), titles(named("Topic.findAll")));
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles(named("Topic.findPublic")));
        // Gamma was created exactly at 3000 and is left out, so the offset is strictly before that
        // time; Beta is older but private.
        assertEquals(Arrays.asList("Alpha"), titles(named("Topic.findByOffset").setParameter("created", new Date(3000))));
        // For alice this returns her own topics, private ones included, plus bob's public Gamma,
        // but not bob's private Delta.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"),
                titles(named("Topic.findByUser").setParameter("creatorId", alice.getId())));
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(named("Topic.findByUserAndOffset")
                .setParameter("creatorId", alice.getId()).setParameter("created", new Date(3000))));
        // The title is a LIKE pattern: %ta matches Delta and Beta, and both come back even though
        // they are private.
        assertEquals(Arrays.asList("Delta", "Beta"), titles(named("Topic.findByTitle").setParameter("title", "%ta")));
        assertEquals(Arrays.asList("Delta"), titles(named("Topic.findByTitleAndUser")
                .setParameter("title", "Delta").setParameter("creatorId", bob.getId())));
        assertEquals(Arrays.asList("Alpha"), titles(named("Topic.findByPublicPath").setParameter("path", "a")));
        // Both topics with path p are private, so the public path lookup finds nothing.
        assertEquals(Arrays.asList(), titles(named("Topic.findByPublicPath").setParameter("path", "p")));
        // The private path lookup is limited to the given creator, so only alice's Beta matches.
        assertEquals(Arrays.asList("Beta"), titles(named("Topic.findByPrivatePath")
                .setParameter("path", "p").setParameter("creatorId", alice.getId())));

        em.getTransaction().begin();
        // A bulk update returns the number of rows changed, here alice's two topics; it bypasses
        // the persistence context, so the context is cleared before reading again.
        int moved = em.createNamedQuery("Topic.transferOwnership")
                .setParameter("newCreatorId", bob.getId()).setParameter("oldCreatorId", alice.getId()).executeUpdate();
        em.getTransaction().commit();
        em.clear();
        assertEquals(2, moved);
        assertEquals(Arrays.asList("Delta", "Gamma", "Beta", "Alpha"),
                titles(named("Topic.findByUser").setParameter("creatorId", bob.getId())));
    }

    @Test
    public void fullTextSearchFindsWordsAndCreatorsAndCountsAccessibility() {
        em.getTransaction().begin();
        Profile alice = profile("alice");
        Profile bob = profile("bob");
        Topic open = topic(alice, "Open data", "o", false, 1000);
        open.setDescription("Datasets anyone may read");
        persist(open);
        persist(topic(bob, "Reading list", "r", true, 2000));
        persist(topic(bob, "Kept notes", "k", false, 3000));
        // The commit also updates the search index, so the queries below see all three topics.
        em.getTransaction().commit();

        FullTextEntityManager search = Search.getFullTextEntityManager(em);
        QueryBuilder builder = search.getSearchFactory().buildQueryBuilder().forEntity(Topic.class).get();
        // The word Datasets in the description is found by searching datasets in lower case.
        assertEquals(Arrays.asList("Open data"), titles(search.createFullTextQuery(
                builder.keyword().onFields("title", "description").matching("datasets").createQuery(), Topic.class)));
        // The creator field is indexed by userId, so matching bob finds his private and public
        // topics alike.
        FullTextQuery byCreator = search.createFullTextQuery(
                builder.keyword().onField("creator").matching("bob").createQuery(), Topic.class);
        byCreator.setSort(builder.sort().byField("title").createSort());
        assertEquals(Arrays.asList("Kept notes", "Reading list"), titles(byCreator));

        FullTextQuery all = search.createFullTextQuery(builder.all().createQuery(), Topic.class);
        all.getFacetManager().enableFaceting(builder.facet().name("accessibility").onField("accessibility")
                .discrete().createFacetingRequest());
        // Two ranges split at 2500 ms: below holds the topics at 1000 and 2000, and above holds
        // the one at 3000, so two facets come back.
        all.getFacetManager().enableFaceting(builder.facet().name("created").onField("created")
                .range().below(new Date(2500)).above(new Date(2500)).createFacetingRequest());
        // These are sorted value=count strings: one private topic and two public ones.
        assertEquals(Arrays.asList("private=1", "public=2"), counts(all.getFacetManager().getFacets("accessibility")));
        assertEquals(2, all.getFacetManager().getFacets("created").size());
    }

    @Test
    public void writesStoredTopicAndLinkAsXmlAndJson() throws Exception {
        em.getTransaction().begin();
        Link link = persist(new Link());
        Topic topic = topic(profile("alice"), "Open data", "open", true, 1000);
        topic.setAnnotations(new ArrayList<>(Arrays.asList(link)));
        topic.setSavedQueries(new ArrayList<>(Arrays.asList(persist(new SavedQuery()))));
        persist(topic);
        em.getTransaction().commit();
        em.clear();
        Topic stored = em.find(Topic.class, topic.getId());
        // After the clear, the creator is a lazy Hibernate proxy, which both the XML and the JSON
        // output must cope with.
        assertTrue(stored.getCreator() instanceof HibernateProxy);

        String xml = xml(stored);
        // The topic element carries its id as an attribute and its creation time as epoch
        // milliseconds.
        assertTrue(xml, xml.contains("<topic id=\"" + topic.getId() + "\">"));
        assertTrue(xml, xml.contains("<created-epoch>1000</created-epoch>"));
        assertTrue(xml, xml.contains("<private>true</private>"));
        assertTrue(xml, xml.contains("<userId>alice</userId>"));
        // Annotations and saved queries stay out of the XML here and out of the JSON below.
        assertFalse(xml, xml.contains("annotation") || xml.contains("saved"));
        // A Link marshals to an empty element with only its id attribute.
        assertTrue(xml(em.find(Link.class, link.getId())).contains("<link id=\"" + link.getId() + "\"/>"));

        JsonNode json = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(stored));
        // The JSON names the epoch field created_epoch, unlike created-epoch in the XML.
        assertEquals(1000, json.get("created_epoch").asLong());
        assertEquals("alice", json.get("creator").get("userId").asText());
        assertFalse(json.has("annotations") || json.has("savedQueries"));
    }

    @Test
    public void pathIsUniqueWithinOneCreatorsPrivateCollection() {
        em.getTransaction().begin();
        Profile alice = profile("alice");
        Profile bob = profile("bob");
        persist(inCollection(topic(alice, "First", "p", true, 1000)));
        em.getTransaction().commit();

        em.getTransaction().begin();
        // The test expects bob to be allowed to reuse alice's path p in collection c, since
        // uniqueness holds per creator.
        Topic other = persist(inCollection(topic(bob, "Same path", "p", true, 2000)));
        em.getTransaction().commit();
        em.clear();
        assertNotNull(em.find(Topic.class, other.getId()));

        em.getTransaction().begin();
        // Alice is detached after the clear, so merge returns a managed copy to link the new topic
        // to.
        persist(inCollection(topic(em.merge(alice), "Again", "p", true, 3000)));
        // The duplicate path for the same creator fails only when the commit flushes the insert.
        assertThrows(PersistenceException.class, () -> em.getTransaction().commit());
    }

    private Topic inCollection(Topic topic) {
        topic.setCollection("c");
        return topic;
    }

    private Profile profile(String userId) {
        Profile profile = new Profile();
        profile.setUserId(userId);
        return persist(profile);
    }

    private Topic topic(Profile creator, String title, String path, boolean isPrivate, long created) {
        Topic topic = new Topic();
        topic.setCreator(creator);
        topic.setTitle(title);
        topic.setPath(path);
        topic.setIsPrivate(isPrivate);
        topic.setCreated(new Date(created));
        return topic;
    }

    /**
     * Returns its argument so that persisting can be chained into assignments.
     */
    private <T> T persist(T entity) {
        em.persist(entity);
        return entity;
    }

    private TypedQuery<Topic> named(String name) {
        return em.createNamedQuery(name, Topic.class);
    }

    /**
     * Takes the plain JPA Query type so that both typed named queries and FullTextQuery results
     * can be read.
     */
    private static List<String> titles(javax.persistence.Query query) {
        return ((List<?>) query.getResultList()).stream().map(t -> ((Topic) t).getTitle()).collect(Collectors.toList());
    }

    private static List<String> counts(List<Facet> facets) {
        // Sorting makes the comparison independent of the order in which the facets are returned.
        return facets.stream().map(f -> f.getValue() + "=" + f.getCount()).sorted().collect(Collectors.toList());
    }

    private static String xml(Object entity) throws Exception {
        StringWriter out = new StringWriter();
        // Builds a context for each entity class and leaves output unformatted, so elements come
        // without indentation or line breaks, which the contains checks rely on.
        JAXBContext.newInstance(entity.getClass()).createMarshaller().marshal(entity, out);
        return out.toString();
    }
}
