/*
 * Walks the social persistence unit from end to end. One transaction stores two profiles, a link
 * and two topics. After the commit and a clear, the topics are read back by a named query, by a
 * keyword search, and by a title-sorted match-all search with accessibility facet counts. One
 * stored topic is then written as XML and as JSON. Last, a BookmarkCreated event is checked to
 * return the Query put in its context.
 */
package renretia.social;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.hibernate.search.jpa.FullTextEntityManager;
import org.hibernate.search.jpa.FullTextQuery;
import org.hibernate.search.jpa.Search;
import org.hibernate.search.query.dsl.QueryBuilder;
import org.hibernate.search.query.facet.Facet;
import org.hibernate.search.query.facet.FacetingRequest;

import renretia.model.Query;
import renretia.social.event.BookmarkCreated;
import renretia.social.model.Bookmark;
import renretia.social.model.Link;
import renretia.social.model.Profile;
import renretia.social.model.Topic;

/**
 * Runs the library as a caller would: stores topics, queries and searches them, and writes one as XML and JSON.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("social");
        EntityManager em = emf.createEntityManager();

        em.getTransaction().begin();
        Profile alice = profile(em, "alice");
        Profile bob = profile(em, "bob");
        Link link = new Link();
        em.persist(link);
        Topic open = topic(alice, "Open data", "Datasets anyone may read", "open-data", false);
        // List.of gives an immutable list, so it is copied into an ArrayList that the topic can
        // hold and change.
        open.setAnnotations(new ArrayList<>(List.of(link)));
        em.persist(open);
        em.persist(topic(bob, "Reading list", "Papers bob keeps to himself", "reading", true));
        // The commit writes the rows, and Hibernate Search updates its index on commit, so the
        // searches below can see both topics.
        em.getTransaction().commit();
        // Clearing detaches every entity, so later reads load from the database; bob's id stays
        // readable on the detached object.
        em.clear();

        // Per TopicStoreTest, this query also returns other creators' public topics, so both
        // Reading list and Open data print here.
        for (Topic topic : em.createNamedQuery("Topic.findByUser", Topic.class)
                .setParameter("creatorId", bob.getId()).getResultList()) {
            System.out.println("Topic.findByUser for bob: " + topic.getTitle());
        }

        FullTextEntityManager search = Search.getFullTextEntityManager(em);
        QueryBuilder builder = search.getSearchFactory().buildQueryBuilder().forEntity(Topic.class).get();
        // Matching ignores case, as TopicStoreTest finds Datasets by searching datasets, so only
        // bob's description with Papers matches.
        FullTextQuery byWord = search.createFullTextQuery(
                builder.keyword().onFields("title", "description").matching("papers").createQuery(), Topic.class);
        for (Object topic : byWord.getResultList()) {
            System.out.println("Search for 'papers': " + ((Topic) topic).getTitle());
        }

        FacetingRequest accessibility = builder.facet().name("accessibility").onField("accessibility")
                .discrete().createFacetingRequest();
        FullTextQuery all = search.createFullTextQuery(builder.all().createQuery(), Topic.class);
        all.setSort(builder.sort().byField("title").createSort());
        // Faceting is enabled on this query before it runs, so getFacets below counts its matches:
        // one public topic and one private.
        all.getFacetManager().enableFaceting(accessibility);
        for (Object topic : all.getResultList()) {
            System.out.println("All topics by title: " + ((Topic) topic).getTitle());
        }
        for (Facet facet : all.getFacetManager().getFacets("accessibility")) {
            System.out.println("Accessibility facet: " + facet.getValue() + " = " + facet.getCount());
        }

        // After the clear, this loads a fresh copy whose creator is a lazy proxy; Profile ignores
        // the proxy's hibernateLazyInitializer property, which lets Jackson write it.
        Topic stored = em.find(Topic.class, open.getId());
        Marshaller marshaller = JAXBContext.newInstance(Topic.class).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.marshal(stored, System.out);
        System.out.println();
        System.out.println(new ObjectMapper().writeValueAsString(stored));

        Map<String, Object> context = new HashMap<>();
        // Per AnnotationEventTest, the event's query comes only from the query_object key, and a
        // non-Query value there throws ClassCastException during construction.
        context.put("query_object", new Query());
        BookmarkCreated created = new BookmarkCreated(context, new Bookmark());
        System.out.println("BookmarkCreated carries the context's query: "
                + (created.getQuery() == context.get("query_object")));

        em.close();
        emf.close();
    }

    private static Profile profile(EntityManager em, String userId) {
        Profile profile = new Profile();
        profile.setUserId(userId);
        em.persist(profile);
        return profile;
    }

    /**
     * Builds the topic but does not persist it, so main can attach annotations first; the creation
     * time is set to now.
     */
    private static Topic topic(Profile creator, String title, String description, String path, boolean isPrivate) {
        Topic topic = new Topic();
        topic.setCreator(creator);
        topic.setTitle(title);
        topic.setDescription(description);
        topic.setPath(path);
        topic.setIsPrivate(isPrivate);
        topic.setCreated(new Date());
        return topic;
    }
}
