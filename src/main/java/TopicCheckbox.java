/*
 * AWT checkbox labelled with a topic name that also stores a model name, both returned unchanged
 * by its getters.
 */
import java.awt.Checkbox;

public class TopicCheckbox extends Checkbox
{
	String topicName;
	String modelName;

	public TopicCheckbox(String topicName, String modelName)
	{
		super(topicName);
		this.topicName = topicName;
		this.modelName = modelName;
	}

	public String getModelName()
	{
		return modelName;
	}

	public String getTopicName()
	{
		return topicName;
	}
}
