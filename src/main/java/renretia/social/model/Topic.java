/*
 * Persisted, search-indexed and cached container that groups annotations and saved queries under
 * one creating Profile. Because access is by property, the mapping lives on the getters and the
 * fields are plain storage. A single isPrivate flag drives two derived values, namespace and
 * accessibility, which are recomputed on every read. The namespace joins path and collection in
 * the table's unique constraint. The named queries list, page and look up topics by creator,
 * visibility, title and path, newest first. Deleting a topic also removes its annotations and
 * saved queries.
 */
package renretia.social.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.search.annotations.Analyze;
import org.hibernate.search.annotations.Facet;
import org.hibernate.search.annotations.Field;
import org.hibernate.search.annotations.FieldBridge;
import org.hibernate.search.annotations.Indexed;
import org.hibernate.search.annotations.IndexedEmbedded;
import org.hibernate.search.annotations.SortableField;

import renretia.social.bridge.ProfileBridge;

/**
 * The Topic is the main container model in the Social API, and all {@link renretia.social.model.Annotation} objects belong to one.
 */
@Entity
@Indexed
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Table(name = DataModel.TABLE_PREFIX + "TOPIC", uniqueConstraints = {@UniqueConstraint(columnNames={"path", "namespace", "collection"})})
@NamedQueries({
        // Bulk update that moves every topic from one creator ID to another in a single statement.
        // It writes to the database directly, so Topic instances already loaded keep the old
        // creator.
        @NamedQuery(name = "Topic.transferOwnership", query = "update Topic t set t.creator.id = :newCreatorId where t.creator.id = :oldCreatorId"),
        @NamedQuery(name = "Topic.findByUser", query = "select t from Topic t where t.creator.id = :creatorId or t.isPrivate = false order by t.created desc"),
        @NamedQuery(name = "Topic.findByUserAndOffset", query = "select t from Topic t where (t.creator.id = :creatorId or t.isPrivate = false) and t.created < :created order by t.created desc"),
        @NamedQuery(name = "Topic.findAll", query = "select t from Topic t order by t.created desc"),
        @NamedQuery(name = "Topic.findPublic", query = "select t from Topic t where t.isPrivate = false order by t.created desc"),
        @NamedQuery(name = "Topic.findByOffset", query = "select t from Topic t where t.created < :created and t.isPrivate = false order by t.created desc"),
        @NamedQuery(name = "Topic.findByTitle", query = "select t from Topic t where t.title like :title order by t.created desc"),
        @NamedQuery(name = "Topic.findByTitleAndUser", query = "select t from Topic t where t.title = :title and t.creator.id = :creatorId"),
        @NamedQuery(name = "Topic.findByPublicPath", query = "select t from Topic t where t.path = :path and t.isPrivate = false"),
        @NamedQuery(name = "Topic.findByPrivatePath", query = "select t from Topic t where t.path = :path and t.isPrivate = true and t.creator.id = :creatorId")
})
@Access(AccessType.PROPERTY)
@XmlRootElement(name = "topic")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Topic implements Persistable {

    // Generated by a table-based generator on persist; zero until then.
    protected long id;
    // Creation timestamp, required by the column mapping and used by every named query for
    // newest-first ordering and offset paging.
    protected Date created;
    protected Profile creator;
    private String title;
    private String description;
    private String path;
    // Single source for visibility; namespace and accessibility are derived from it rather than
    // stored separately here.
    private boolean isPrivate;
    // Lazily loaded; the cascade and orphan-removal rules are on its getter.
    private List<Annotation> annotations;
    private List<SavedQuery> savedQueries;
    // Optional grouping name that also takes part in the path uniqueness constraint.
    private String collection;

    /**
     * Topic ID
     * @return Topic ID
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @XmlAttribute(name = "id")
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The date on which the Topic was created
     * @return Created date
     */
    @Column(nullable = false)
    @XmlElement(name = "created")
    @Field(analyze = Analyze.NO)
    @Facet
    public Date getCreated() {
        return this.created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    @Transient
    @XmlElement(name = "created-epoch")
    @JsonProperty(value = "created_epoch")
    public long getCreatedAsEpoch() {
        // Milliseconds since the epoch for serialization. It is marked transient, so it is never
        // stored, and an unset created date yields 0 instead of failing.
        return this.created != null ? this.created.getTime() : 0L;
    }

    /**
     * The {@link Profile} that created the Topic
     * @return The Profile
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "creator_id", nullable = false)
    @XmlElement(name = "creator")
    @IndexedEmbedded
    @Field
    @FieldBridge(impl = ProfileBridge.class)
    public Profile getCreator() {
        // Loaded lazily through the non-null creator_id column. In the search index it is also
        // written as a single field through ProfileBridge, which stores the profile's user ID.
        return this.creator;
    }

    public void setCreator(Profile creator) {
        this.creator = creator;
    }

    /**
     * The Topic title, used for searching
     * @return The title
     */
    @Column(name = "title", length = DataModel.STRING_LENGTH, nullable = false)
    @XmlElement(name = "title")
    @Field
    @SortableField
    public String getTitle() {
        // Required and limited to DataModel.STRING_LENGTH characters. It is sortable in the search
        // index, and Topic.findByTitle matches it with LIKE, so callers supply any wildcards
        // themselves.
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The Topic description, used for searching
     * @return The description
     */
    @Column(name = "description", length = DataModel.STRING_LENGTH)
    @XmlElement(name = "description")
    @Field
    @SortableField
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The Topic path is used for URI fragments, so best to keep them short
     * @return The path string
     */
    @Column(name = "path", length = DataModel.STRING_LENGTH, nullable = false)
    @XmlElement(name = "path")
    public String getPath() {
        // Required. Topic.findByPublicPath and Topic.findByPrivatePath look topics up by this
        // value. The private lookup also filters by creator, which matches the namespace the
        // unique constraint scopes it to.
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Checks if the topic is private
     * @return The private accessibility flag
     */
    @Column(name = "is_private")
    @XmlElement(name = "private")
    public boolean getIsPrivate() {
        // The getter is named getIsPrivate, so the property is called isPrivate, which is the name
        // the named queries use as t.isPrivate.
        return isPrivate;
    }

    public void setIsPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * Gets a list of annotations in a topic
     * @return Annotations
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE, orphanRemoval = true)
    @JoinColumn(name = "topic_id")
    @XmlTransient
    @JsonIgnore
    public List<Annotation> getAnnotations() {
        // The foreign key topic_id sits on the annotation table. Removing the topic deletes its
        // annotations, and dropping an annotation from this list deletes it as an orphan. The list
        // is hidden from both XML and JSON output.
        return annotations;
    }

    public void setAnnotations(List<Annotation> annotations) {
        this.annotations = annotations;
    }

    /**
     * Get a list of saved queries
     * @return Saved queries
     */
    @OneToMany(fetch = FetchType.LAZY, cascade = CascadeType.REMOVE, orphanRemoval = true)
    @JoinColumn(name = "topic_id")
    @XmlTransient
    @JsonIgnore
    public List<SavedQuery> getSavedQueries() {
        // Mapped the same way as annotations: same join column, cascading removal and orphan
        // deletion, and hidden from serialized output.
        return savedQueries;
    }

    public void setSavedQueries(List<SavedQuery> savedQueries) {
        this.savedQueries = savedQueries;
    }

    /**
     * To which collection is the topic associated with
     * @return The collection name
     */
    @Column(name = "collection", length = DataModel.STRING_LENGTH, nullable = true)
    @XmlElement(name = "collection")
    public String getCollection() {
        // Nullable, unlike path and title.
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    /**
     * Isolates private topics to the namespace of the owner
     * @return The owner ID
     */
    @Column(name = "namespace")
    public String getNamespace() {
        // Private topics get the creator's ID as text, for example "42" for creator 42, so
        // identical private paths by different creators do not collide. Public topics give null. A
        // private topic therefore needs a creator set before this is read.
        return this.getIsPrivate() ? String.valueOf(this.getCreator().getId()) : null;
    }

    // Deliberately ignores the loaded value; the getter always recomputes it from isPrivate and
    // creator.
    public void setNamespace(String namespace){}

    /**
     * Searchable/facetable access flag
     * @return Accessibility flag
     */
    @Field(analyze = Analyze.NO)
    @Facet
    public String getAccessibility() {
        // An unanalyzed, facetable index field, so searches can filter or count by exactly
        // "private" or "public".
        return this.getIsPrivate() ? "private" : "public";
    }

    // Ignores its argument for the same reason as setNamespace: the value is always derived from
    // isPrivate.
    public void setAccessibility(String accessibility){}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a plain Topic.
        if (o == null || getClass() != o.getClass()) return false;

        Topic topic = (Topic) o;

        // Primitive id and flag are compared first; the object fields after them are compared
        // null-safely, with two nulls counting as equal.
        if (id != topic.id) return false;
        if (isPrivate != topic.isPrivate) return false;
        if (creator != null ? !creator.equals(topic.creator) : topic.creator != null) return false;
        if (title != null ? !title.equals(topic.title) : topic.title != null) return false;
        if (path != null ? !path.equals(topic.path) : topic.path != null) return false;
        // Comparing the collections triggers their lazy loading, and it compares elements in
        // order.
        if (annotations != null ? !annotations.equals(topic.annotations) : topic.annotations != null) return false;
        if (savedQueries != null ? !savedQueries.equals(topic.savedQueries) : topic.savedQueries != null) return false;
        // Negates the "differs" test, so equal or both-null collection names return true.
        // Description and created take no part in equality.
        return !(collection != null ? !collection.equals(topic.collection) : topic.collection != null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves. For example, id 5 gives 5, while
        // id 4294967297 (2^32 + 1) gives 1 XOR 1 = 0.
        int result = (int) (id ^ (id >>> 32));
        // Each further field is combined as 31 * result + its hash, with null counting as 0. The
        // fields are the same as in equals, so equal topics hash equally.
        result = 31 * result + (creator != null ? creator.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        result = 31 * result + (isPrivate ? 1 : 0);
        result = 31 * result + (annotations != null ? annotations.hashCode() : 0);
        result = 31 * result + (savedQueries != null ? savedQueries.hashCode() : 0);
        // Collection is folded in last. Description and created are left out, matching equals.
        result = 31 * result + (collection != null ? collection.hashCode() : 0);
        return result;
    }
}
